// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plugin. Its own classes come from its own file even when the host's class path holds them too, so that
 * they belong to the plugin.
 */
public final class PluginClassLoader extends URLClassLoader {

    /** The plugin of each plugin class loader. */
    static final Map<ClassLoader, JavaPlugin> PLUGINS = new ConcurrentHashMap<>();

    /** The one class this loader owns, or null for every class in its file. */
    private final String only;

    private PluginClassLoader(URL file, String only, ClassLoader parent) {
        super(new URL[] {file}, parent);
        this.only = only;
    }

    /** Loads the plugin in a jar or class folder: plugin.yml names it and its main class. */
    public static JavaPlugin load(Server server, File file, File pluginsFolder) throws Exception {
        PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL(), null, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name), loader);
        return plugin;
    }

    /** Loads a class once more, as the one class of a new plugin with the given name. */
    public static Class<?> asPlugin(Server server, String name, Class<?> type) throws ClassNotFoundException {
        PluginClassLoader loader = new PluginClassLoader(type.getProtectionDomain().getCodeSource().getLocation(),
                type.getName(), type.getClassLoader());
        new JavaPlugin() { }.init(server, name, null, loader);
        return loader.loadClass(type.getName());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            boolean own = only == null ? findResource(name.replace('.', '/') + ".class") != null : only.equals(name);
            if (type == null && own) {
                type = findClass(name);
            }
            return type != null ? type : super.loadClass(name, resolve);
        }
    }
}
