package net.syletec.bedrockmenus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import net.syletec.bedrockmenus.form.SimpleSpec;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Turns eligible plugin inventories into Bedrock simple forms.
 *
 * <p>Block and entity containers keep their native view. Interactions with the
 * real inventory are validated against a snapshot taken when the form is built.
 */
final class MenuBridge implements Listener {

    /** Inventory types worth offering as a form. */
    private static final Set<InventoryType> TYPES = EnumSet.of(
            InventoryType.CHEST, InventoryType.HOPPER, InventoryType.DISPENSER,
            InventoryType.DROPPER, InventoryType.BARREL, InventoryType.SHULKER_BOX);

    /** Source of unique tokens, so stale form answers can be ignored. */
    private static final AtomicLong TOKENS = new AtomicLong();

    /** Maximum length of a form title. */
    private static final int TITLE_MAX = 40;
    /** Maximum length of an item name on a button. */
    private static final int NAME_MAX = 38;
    /** Maximum length of a lore line on a button. */
    private static final int LINE_MAX = 40;

    /** What stays between opening the menu and answering the form. */
    private static final class Session {
        final Inventory top;
        final String title;
        /** Identifies the live form; answers carrying a stale token are ignored. */
        long token;
        /** A form is pending an answer. */
        boolean awaiting;
        /** Real slot of every button, parallel to the buttons sent to the client. */
        List<Integer> slots = List.of();
        /** Item captured per button when the form was built; validated on touch. */
        List<ItemStack> snaps = List.of();

        Session(Inventory top, String title) {
            this.top = top;
            this.title = title;
        }
    }

    private final BedrockMenusPlugin plugin;
    private final Forms forms;
    private final PacketFilter packets;
    private final Map<UUID, Session> sessions = new HashMap<>();
    /**
     * Menus a player left because a new inventory was opened, kept per viewer
     * until the next tick.
     */
    private final Map<UUID, Session> replaced = new HashMap<>();

    MenuBridge(BedrockMenusPlugin plugin, Forms forms, PacketFilter packets) {
        this.plugin = plugin;
        this.forms = forms;
        this.packets = packets;
    }

    /**
     * MONITOR with ignoreCancelled: acts only on opens that really happened and never changes the
     * event.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onOpen(InventoryOpenEvent event) {
        if (!(event.getPlayer() instanceof Player player) || !plugin.settings().menuEnabled()) {
            return;
        }

        // Only Bedrock players get forms.
        if (!forms.isBedrock(player)) {
            return;
        }

        UUID uuid = player.getUniqueId();
        Inventory inv = event.getInventory();
        String title = ItemText.legacy(event.getView().title());

        if (!eligible(inv, title)) {
            // Not converted: the packet filter leaves this window alone.
            packets.clearExpect(uuid);
            return;
        }

        // Registered before the delayed conversion, so the packet filter knows this player's
        // window size before any form is sent.
        packets.expect(uuid, inv.getSize());

        Session s = new Session(inv, title);
        // Taken out whether or not it is reused, so a stale entry can never match a later open.
        Session old = replaced.remove(uuid);
        sessions.put(uuid, s);

        // A plugin that rebuilds its inventory on every click fires close+open in the
        // same tick; keep the form already on screen instead of sending a new one.
        if (old != null && old.awaiting && old.title.equals(title)
                && old.top.getSize() == inv.getSize()) {
            s.token = old.token;
            s.awaiting = true;
            s.slots = old.slots;
            s.snaps = old.snaps;
            return;
        }

        // Let the plugin finish populating the inventory before converting it.
        player.getScheduler().runDelayed(plugin, t -> showMain(player, s, null), null, 1L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }

        UUID uuid = player.getUniqueId();
        Session s = sessions.get(uuid);

        // Close events for other inventories, or after closeAll cleared the map, leave the session
        // alone.
        if (s == null || s.top != event.getInventory()) {
            return;
        }

        sessions.remove(uuid);
        // OPEN_NEW is the close half of a close+open pair; onOpen picks the session up from
        // replaced.
        if (event.getReason() == InventoryCloseEvent.Reason.OPEN_NEW) {
            // Forget the switch on the next tick.
            replaced.put(uuid, s);
            // Two-argument remove drops only this session, not one stored by a later switch.
            player.getScheduler().run(plugin, t -> replaced.remove(uuid, s), null);
        }

        // Resync the player's inventory once no menu is open anymore.
        player.getScheduler().runDelayed(plugin, t -> {
            if (!sessions.containsKey(uuid)
                    && player.getOpenInventory().getType() == InventoryType.CRAFTING) {
                player.updateInventory();
            }
        }, null, 2L);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Close any leftover form shortly after joining, unless a menu was opened meanwhile.
        if (plugin.settings().closeStaleForms() && forms.isBedrock(player)) {
            // 20 ticks is one second at the normal tick rate.
            player.getScheduler().runDelayed(plugin, t -> {
                if (!sessions.containsKey(player.getUniqueId())) {
                    forms.close(player);
                }
            }, null, 20L);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // Drop every per-player entry here and in the packet filter and forms, so nothing outlives
        // the player.
        sessions.remove(uuid);
        replaced.remove(uuid);
        packets.forget(uuid);
        forms.forget(uuid);
    }

    /** How many menus are presented to players right now. */
    int openCount() {
        return sessions.size();
    }

    /**
     * Dismisses every open menu.
     *
     * <p>Sessions are forgotten first, so the close events fired afterwards do not
     * touch them. Each player's inventory is closed and their form closed through
     * {@link Forms#close}.
     */
    void closeAll() {
        // Copied before clearing, because closeInventory below fires close events. With the map
        // already empty, onClose finds no session and schedules nothing.
        List<UUID> open = new ArrayList<>(sessions.keySet());
        sessions.clear();
        replaced.clear();

        for (UUID uuid : open) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.closeInventory(InventoryCloseEvent.Reason.PLUGIN);
                forms.close(player);
            }
        }
    }

    /** Whether an inventory is converted into a form. */
    private boolean eligible(Inventory inv, String title) {
        if (!TYPES.contains(inv.getType())) {
            return false;
        }

        // Block and entity containers keep their native view.
        InventoryHolder holder = inv.getHolder(false);
        // A player is also an Entity, so player-held inventories are exempted from the entity
        // check below.
        boolean playerHeld = holder instanceof HumanEntity;
        // A non-null location means a block backs the inventory.
        if (!playerHeld && (inv.getLocation() != null || holder instanceof BlockState
                || holder instanceof DoubleChest || holder instanceof Entity)) {
            return false;
        }

        Settings cfg = plugin.settings();
        // Patterns are matched against the title without formatting, anywhere in it.
        String plainTitle = ItemText.plain(title);
        for (Pattern p : cfg.excludedTitles()) {
            if (p.matcher(plainTitle).find()) {
                return false;
            }
        }

        Plugin owner = owner(holder);
        // Our own menus are never converted.
        if (owner == plugin) {
            return false;
        }

        // A whitelist admits a menu only when its opener is positively identified.
        if (!cfg.onlyPlugins().isEmpty()) {
            // Unknown owners are rejected here. Configured names must be lowercase to match.
            return owner != null
                    && cfg.onlyPlugins().contains(owner.getName().toLowerCase(Locale.ROOT));
        }
        // Under a blacklist, a menu whose owner is unknown is converted.
        return owner == null || !cfg.excludedPlugins().contains(owner.getName().toLowerCase(Locale.ROOT));
    }

    /**
     * The plugin that is responsible for a menu, or {@code null} if unknown.
     *
     * <p>The holder's providing plugin when there is one, otherwise the first other
     * plugin found on the call stack.
     */
    private Plugin owner(InventoryHolder holder) {
        // A player holder says nothing about the opening plugin, so only other holders are asked.
        if (holder != null && !(holder instanceof HumanEntity)) {
            Plugin p = providing(holder.getClass());
            if (p != null) {
                return p;
            }
        }

        // RETAIN_CLASS_REFERENCE is required for getDeclaringClass. Events are dispatched inside
        // the opener's call, so its classes are on the stack. Server classes yield null and our
        // own are skipped.
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames ->
                frames.map(StackWalker.StackFrame::getDeclaringClass)
                        .map(MenuBridge::providing)
                        .filter(p -> p != null && p != plugin)
                        .findFirst()
                        .orElse(null));
    }

    /** The plugin that provides a class, without throwing when there is none. */
    private static Plugin providing(Class<?> type) {
        try {
            return JavaPlugin.getProvidingPlugin(type);
        } catch (IllegalArgumentException | IllegalStateException | ClassCastException e) {
            // Classes not loaded by a plugin end up here as null.
            return null;
        }
    }

    /** Whether a session is still the live menu of its player. */
    private boolean current(Player player, Session s) {
        // All three must hold: player online, session still mapped, and its inventory still on
        // top.
        return player.isOnline()
                && sessions.get(player.getUniqueId()) == s
                && player.getOpenInventory().getTopInventory() == s.top;
    }

    /** Resolves a token to its live session, or {@code null} when it is stale. */
    private Session byToken(Player player, long token) {
        Session s = sessions.get(player.getUniqueId());
        // The token must be the one of the most recently sent form; older answers yield null.
        return s != null && s.token == token && player.getOpenInventory().getTopInventory() == s.top
                ? s : null;
    }

    private void showMain(Player player, Session s, String noticeKey) {
        if (!current(player, s)) {
            return;
        }

        Settings cfg = plugin.settings();
        Locale locale = player.locale();
        List<String> buttons = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        List<ItemStack> snaps = new ArrayList<>();
        List<String> images = new ArrayList<>();

        // Button i stands for slot slots[i]. The close button comes last, at index slots.size().
        for (int slot = 0; slot < s.top.getSize(); slot++) {
            ItemStack item = s.top.getItem(slot);
            if (item == null || item.getType().isAir() || ItemText.isFiller(item)) {
                continue;
            }
            buttons.add(buttonText(item, cfg));
            // Images stay parallel to buttons; null means no image.
            images.add(cfg.buttonImages() ? ItemIcons.of(item, cfg.headImageUrl()) : null);
            slots.add(slot);
            snaps.add(item.clone());
        }

        buttons.add(Messages.form(locale, "form-close"));
        images.add(null);

        s.slots = slots;
        s.snaps = snaps;
        // A new token makes answers to every earlier form stale.
        s.token = TOKENS.incrementAndGet();
        s.awaiting = true;
        long token = s.token;

        String content = Messages.form(locale, slots.isEmpty() ? "form-empty" : "form-content");
        if (noticeKey != null) {
            String notice = Messages.form(locale, noticeKey);
            // The notice goes first. When the content has no visible text, the notice stands
            // alone.
            content = notice + (ItemText.plain(content).isBlank() ? "" : "\n" + content);
        }

        forms.simple(player, new SimpleSpec(
                title(s, locale),
                content,
                buttons,
                images,
                choice -> onMainClick(player, token, choice),
                () -> onFormClosed(player, token)));
    }

    private static String title(Session s, Locale locale) {
        String t = ItemText.plain(s.title).trim();
        // A title that is blank once formatting is stripped falls back to the default. Otherwise
        // the formatted title is cut to 40.
        return t.isEmpty() ? Messages.form(locale, "form-default-title") : ItemText.cut(s.title, TITLE_MAX);
    }

    private static String buttonText(ItemStack item, Settings cfg) {
        String text = ItemText.cut(ItemText.name(item), NAME_MAX);
        if (item.getAmount() > 1) {
            // Example: "Diamond §8x12", with the count in dark gray.
            text += " \u00a78x" + item.getAmount();
        }

        // One lore line at most: the important one if configured, else the first non-blank one.
        List<String> lore = ItemText.lore(item);
        Pattern important = cfg.importantLine();
        if (important != null) {
            for (String line : lore) {
                if (important.matcher(ItemText.plain(line)).find()) {
                    // §r resets formatting so the name's colors do not run into the lore line.
                    return text + "\n\u00a7r" + ItemText.cut(line, LINE_MAX);
                }
            }
        }

        for (String line : lore) {
            if (!ItemText.plain(line).isBlank()) {
                return text + "\n\u00a7r" + ItemText.cut(line, LINE_MAX);
            }
        }
        return text;
    }

    private void onMainClick(Player player, long token, int index) {
        Session s = byToken(player, token);
        if (s == null) {
            return;
        }

        // Cleared first, so a close+open during the click does not reuse this consumed form.
        s.awaiting = false;
        // Negative, or the close button at slots.size().
        if (index < 0 || index >= s.slots.size()) {
            closeMenu(player, s);
            return;
        }

        int slot = s.slots.get(index);
        ItemStack snap = s.snaps.get(index);
        // The slot no longer holds exactly the captured item and amount, so the list is rebuilt
        // with a notice instead of clicking.
        if (!same(snap, s.top.getItem(slot))) {
            showMain(player, s, "form-changed");
            return;
        }

        Settings cfg = plugin.settings();
        List<String> lore = ItemText.lore(snap);
        String hint = hint(lore);

        // Only right or shift hints open the detail screen; a left hint alone clicks directly.
        if (cfg.detailScreen() && (contains(hint, cfg.rightWords()) || contains(hint, cfg.shiftWords()))) {
            showDetail(player, s, slot, snap, lore, hint);
        } else {
            click(player, s, slot, ClickType.LEFT);
        }
    }

    private void showDetail(Player player, Session s, int slot, ItemStack snap, List<String> lore,
                            String hint) {
        Settings cfg = plugin.settings();
        Locale locale = player.locale();
        boolean right = contains(hint, cfg.rightWords());
        boolean shift = contains(hint, cfg.shiftWords());
        boolean left = contains(hint, cfg.leftWords());

        List<ClickType> actions = new ArrayList<>();
        List<String> buttons = new ArrayList<>();
        actions.add(ClickType.LEFT);
        // Generic "select" unless the lore distinguishes click kinds.
        buttons.add(Messages.form(locale, right || left ? "form-left-click" : "form-select"));
        if (right) {
            actions.add(ClickType.RIGHT);
            buttons.add(Messages.form(locale, "form-right-click"));
        }
        if (shift) {
            actions.add(ClickType.SHIFT_LEFT);
            buttons.add(Messages.form(locale, "form-shift-left-click"));
            // Shift-right is offered only when both shift and right are hinted.
            if (right) {
                actions.add(ClickType.SHIFT_RIGHT);
                buttons.add(Messages.form(locale, "form-shift-right-click"));
            }
        }
        // Back sits at index actions.size() and falls into the out-of-range branch.
        buttons.add(Messages.form(locale, "form-back"));

        String name = ItemText.name(snap);
        if (snap.getAmount() > 1) {
            name += " \u00a78x" + snap.getAmount();
        }
        String content = name + "\n\n\u00a7r" + String.join("\n\u00a7r", lore);

        // Invalidates the main form's token; only this detail form is answered now.
        s.token = TOKENS.incrementAndGet();
        s.awaiting = true;
        long token = s.token;

        forms.simple(player, new SimpleSpec(title(s, locale), content, buttons, choice -> {
            Session cur = byToken(player, token);
            if (cur == null) {
                return;
            }
            cur.awaiting = false;

            if (choice < 0 || choice >= actions.size()) {
                showMain(player, cur, null);
                return;
            }
            // Compared with the snapshot from the main form, so changes during either form are
            // caught.
            if (!same(snap, cur.top.getItem(slot))) {
                showMain(player, cur, "form-changed");
                return;
            }
            click(player, cur, slot, actions.get(choice));
        }, () -> onFormClosed(player, token)));
    }

    private static String hint(List<String> lore) {
        // Lowercased with ROOT; configured words must be lowercase. A word can match across two
        // lore lines joined by the space.
        return ItemText.plain(String.join(" ", lore)).toLowerCase(Locale.ROOT);
    }

    private static boolean contains(String hint, List<String> words) {
        for (String w : words) {
            if (hint.contains(w)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dismissing the form closes the real inventory too.
     */
    private void onFormClosed(Player player, long token) {
        Session s = byToken(player, token);
        if (s != null) {
            s.awaiting = false;
            closeMenu(player, s);
        }
    }

    private void closeMenu(Player player, Session s) {
        if (current(player, s)) {
            player.closeInventory(InventoryCloseEvent.Reason.PLAYER);
        }
    }

    /** Maps a button back onto the real inventory. */
    private void click(Player player, Session s, int slot, ClickType click) {
        if (!current(player, s)) {
            return;
        }

        InventoryView view = player.getOpenInventory();
        InventoryAction action = switch (click) {
            case RIGHT -> InventoryAction.PICKUP_HALF;
            case SHIFT_LEFT, SHIFT_RIGHT -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
            default -> InventoryAction.PICKUP_ALL;
        };
        // Top-inventory slots are also raw slots 0..size-1, so slot works as the raw slot.
        InventoryClickEvent event = new InventoryClickEvent(
                view, InventoryType.SlotType.CONTAINER, slot, click, action);
        // Other plugins see an ordinary click on the slot and may cancel it or react to it.
        Bukkit.getPluginManager().callEvent(event);

        // Unless the click was denied, move the item to the player when taking is enabled.
        if (plugin.settings().itemTaking()
                && event.getResult() != Event.Result.DENY
                && current(player, s)) {
            takeItem(player, s.top, slot, click == ClickType.RIGHT);
        }

        // Two ticks give listeners time to change the inventory. Skipped when a form is already
        // pending, such as one reused after a rebuild.
        player.getScheduler().runDelayed(plugin, t -> {
            if (current(player, s) && !s.awaiting) {
                showMain(player, s, null);
            }
        }, null, 2L);
    }

    /**
     * Gives the clicked stack, or half of it, to the player and removes from the
     * slot what fit into their inventory.
     */
    private static void takeItem(Player player, Inventory top, int slot, boolean half) {
        ItemStack item = top.getItem(slot);
        if (item == null || item.getType().isAir()) {
            return;
        }

        // Half rounds up: 5 gives 3, 1 gives 1.
        int amount = half ? (item.getAmount() + 1) / 2 : item.getAmount();
        ItemStack give = item.clone();
        give.setAmount(amount);
        Map<Integer, ItemStack> left = player.getInventory().addItem(give);
        // addItem returns what did not fit; the sum is the amount not given.
        int notGiven = left.values().stream().mapToInt(ItemStack::getAmount).sum();
        int moved = amount - notGiven;
        if (moved <= 0) {
            return;
        }
        // Example: 64 in the slot, half is 32, only 20 fit, so 44 remain.
        if (moved >= item.getAmount()) {
            top.setItem(slot, null);
        } else {
            item.setAmount(item.getAmount() - moved);
            top.setItem(slot, item);
        }
    }

    private static boolean same(ItemStack a, ItemStack b) {
        // a is always a non-null snapshot. isSimilar ignores amount, so amounts are compared too.
        return b != null && a.isSimilar(b) && a.getAmount() == b.getAmount();
    }
}
