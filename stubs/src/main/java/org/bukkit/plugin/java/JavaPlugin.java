// Stand-in for the Paper API (not Paper's code): only what this project calls, written from its callers.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

/** Base of a plugin's main class, set up by {@link PluginClassLoader}. */
public abstract class JavaPlugin implements Plugin {

    private final LifecycleEventManager lifecycle = new LifecycleEventManager();
    private Server server;
    private String name;
    private File dataFolder;
    private URLClassLoader loader;
    private Logger logger;
    private FileConfiguration config;

    final void init(Server server, String name, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = new Log(server, name);
        PluginClassLoader.PLUGINS.put(loader, this);
    }

    /**
     * The plugin whose class loader loaded a class.
     *
     * @throws IllegalArgumentException for a class that no plugin loaded
     */
    public static JavaPlugin getProvidingPlugin(Class<?> type) {
        JavaPlugin plugin = type.getClassLoader() instanceof PluginClassLoader loader
                ? PluginClassLoader.PLUGINS.get(loader) : null;
        // Bukkit throws IllegalStateException when the loader has no plugin yet, as in a static
        // initializer of the main class; this stub throws IllegalArgumentException there too.
        if (plugin == null) {
            throw new IllegalArgumentException(type.getName() + " is not provided by a plugin");
        }
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getSLF4JLogger() {
        return logger;
    }

    public LifecycleEventManager getLifecycleManager() {
        return lifecycle;
    }

    /** A file of the plugin's jar, or null. */
    public InputStream getResource(String filename) {
        URL url = loader.findResource(filename);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies a file of the jar into the data folder; an existing file stays unless replace is set. */
    public void saveResource(String resourcePath, boolean replace) {
        File target = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The jar has no " + resourcePath);
            }
            // When the file exists and replace is false, this stub skips it silently, whereas
            // Bukkit also logs a warning that the file already exists.
            if (replace || !target.exists()) {
                Files.createDirectories(target.toPath().getParent());
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder again; broken YAML throws. */
    public void reloadConfig() {
        try {
            // Bukkit attaches the jar's config.yml as defaults and logs broken YAML instead of
            // throwing; this stub does neither.
            config = FileConfiguration.load(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Prints "[LEVEL] [plugin] message" through the server's output. */
    private static final class Log extends LegacyAbstractLogger {

        private final Server server;

        Log(Server server, String name) {
            this.server = server;
            this.name = name;
        }

        @Override
        protected String getFullyQualifiedCallerName() {
            return null;
        }

        @Override
        protected void handleNormalizedLoggingCall(Level level, Marker marker, String message, Object[] args,
                                                   Throwable thrown) {
            server.print("[" + level + "] [" + name + "] " + MessageFormatter.basicArrayFormat(message, args)
                    + (thrown == null ? "" : ": " + thrown));
        }

        /**
         * Trace and debug are fixed off here, while Paper's plugin logger follows the server's
         * logging setup.
         */
        @Override
        public boolean isTraceEnabled() {
            return false;
        }

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public boolean isInfoEnabled() {
            return true;
        }

        @Override
        public boolean isWarnEnabled() {
            return true;
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }
    }
}
