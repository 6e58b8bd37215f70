/*
 * Keeps per-player homes, last death points, last pre-teleport positions, cooldown end times and
 * pending teleport requests in one shared singleton, and carries out the teleport commands that
 * read them. Homes and death points are written to two JSON files under the game directory and
 * reloaded by init, while back points, cooldowns and requests live only in memory. Every move goes
 * through the static teleport helper, which records the player's current spot first, so a later
 * back returns there. Command methods return 1 on success and 0 when they refuse.
 */
package io.github.elrenix.teleport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.github.elrenix.Config;
import io.github.elrenix.ElreNix;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2784;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * One shared instance, INSTANCE, is used; the static teleport helper reaches the back-point map
 * through it.
 */
public final class TeleportManager {
    public static final TeleportManager INSTANCE = new TeleportManager();

    /**
     * Stored by Gson as one entry in homes.json; name repeats the map key it is stored under, and
     * dim is the dimension id string that teleport resolves back to a world.
     */
    public static final class Home {
        public String name = "";
        public double x, y, z;
        public String dim = "minecraft:overworld";
    }

    /**
     * Only the latest death per player is kept, since recordDeath replaces any earlier entry.
     */
    public static final class DeathPoint {
        public double x, y, z;
        public String dim = "minecraft:overworld";
    }

    /**
     * Unlike the other two point types it also keeps the facing angles, and save never writes it,
     * so back points exist only in memory.
     */
    public static final class TeleportPoint {
        public double x, y, z;
        public String dim = "minecraft:overworld";
        public float yaw, pitch;
    }

    /**
     * Outer key is the player UUID, inner key the home name; homeSet creates inner maps as
     * LinkedHashMap so its listings follow creation order.
     */
    private final Map<UUID, Map<String, Home>> homes = new ConcurrentHashMap<>();
    private final Map<UUID, DeathPoint> deaths = new ConcurrentHashMap<>();
    private final Map<UUID, TeleportPoint> lastTeleport = new ConcurrentHashMap<>();

    // Cooldown end timestamps in ms per action (only consulted when cooldown config > 0)
    private final Map<UUID, Long> rtpCooldown = new ConcurrentHashMap<>();
    private final Map<UUID, Long> tpaCooldown = new ConcurrentHashMap<>();
    private final Map<UUID, Long> dbackCooldown = new ConcurrentHashMap<>();
    private final Map<UUID, Long> backCooldown = new ConcurrentHashMap<>();

    public static final class TpaRequest {
        final long id;
        final UUID sender, target;
        final boolean toSender; // true: target -> sender's location ; false: sender -> target's location
        final long createdAt;

        TpaRequest(long id, UUID sender, UUID target, boolean toSender, long createdAt) {
            this.id = id;
            this.sender = sender;
            this.target = target;
            this.toSender = toSender;
            this.createdAt = createdAt;
        }
    }

    /**
     * Entries leave this map only when accepted, denied or found expired on accept; a request
     * nobody answers stays.
     */
    private final Map<Long, TpaRequest> pendingTpa = new ConcurrentHashMap<>();
    /**
     * Starts at 1 and getAndIncrement hands out each id once, even under concurrent calls.
     */
    private final AtomicLong nextRequestId = new AtomicLong(1);

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set by init; load and save need init to have run first.
     */
    private Path homesFile, deathsFile;
    /**
     * Keeps a second init call, which reloads the files, from registering the death listener
     * twice.
     */
    private boolean listenersRegistered = false;

    public void init() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve("elrenix");
        // A failure here is ignored; the later writes in save would then fail and be logged there.
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        this.homesFile = dir.resolve("homes.json");
        this.deathsFile = dir.resolve("deaths.json");
        load();
        if (!listenersRegistered) {
            listenersRegistered = true;
            // Returning true lets the death go ahead; the listener only records where it happened.
            ServerPlayerEvents.ALLOW_DEATH.register((player, source, damage) -> {
                recordDeath(player);
                return true;
            });
        }
    }

    // ===== Storage =====
    public synchronized void load() {
        // Clearing first means a missing file yields no entries instead of keeping stale ones.
        homes.clear();
        deaths.clear();
        if (Files.exists(homesFile)) {
            try {
                // An empty file or JSON null makes fromJson return null, which the next line
                // treats as no entries.
                Map<String, Map<String, Home>> map = gson.fromJson(Files.readString(homesFile),
                    new TypeToken<Map<String, Map<String, Home>>>() {}.getType());
                if (map != null) for (var e : map.entrySet()) {
                    // Keys must parse as UUIDs; a bad key skips just that entry instead of
                    // aborting the load.
                    try { homes.put(UUID.fromString(e.getKey()), e.getValue()); } catch (Exception ignored) {}
                }
            } catch (Exception e) {
                ElreNix.LOGGER.error("[ElreNix] failed to load homes: {}", e.getMessage());
                // Moved aside, so the next save cannot erase the homes it holds.
                try { Files.move(homesFile, homesFile.resolveSibling("homes.json.broken-" + System.currentTimeMillis())); } catch (Exception ignored) {}
            }
        }
        if (Files.exists(deathsFile)) {
            try {
                Map<String, DeathPoint> map = gson.fromJson(Files.readString(deathsFile),
                    new TypeToken<Map<String, DeathPoint>>() {}.getType());
                if (map != null) for (var e : map.entrySet()) {
                    try { deaths.put(UUID.fromString(e.getKey()), e.getValue()); } catch (Exception ignored) {}
                }
            } catch (Exception e) {
                ElreNix.LOGGER.error("[ElreNix] failed to load deaths: {}", e.getMessage());
                // Same rule as for homes: the unreadable deaths file is renamed with the current
                // millisecond time appended before any save can overwrite it.
                try { Files.move(deathsFile, deathsFile.resolveSibling("deaths.json.broken-" + System.currentTimeMillis())); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Rewrites both files whole from the current maps on every call, turning UUID keys into the
     * strings load expects; both writes share one try, so a failed homes write also skips the
     * deaths write.
     */
    public synchronized void save() {
        try {
            Map<String, Map<String, Home>> hm = new LinkedHashMap<>();
            for (var e : homes.entrySet()) hm.put(e.getKey().toString(), e.getValue());
            Files.writeString(homesFile, gson.toJson(hm));
            Map<String, DeathPoint> dm = new LinkedHashMap<>();
            for (var e : deaths.entrySet()) dm.put(e.getKey().toString(), e.getValue());
            Files.writeString(deathsFile, gson.toJson(dm));
        } catch (Exception e) { ElreNix.LOGGER.error("[ElreNix] failed to save teleport data: {}", e.getMessage()); }
    }

    // ===== Cooldowns =====
    private long cooldownRemaining(Map<UUID, Long> map, UUID id, int seconds) {
        // A zero or negative configured time disables the cooldown, even if an old end time is
        // still stored.
        if (seconds <= 0) return 0;
        Long until = map.get(id);
        if (until == null) return 0;
        long rem = until - System.currentTimeMillis();
        // Expired entries are removed lazily here on lookup rather than by any timer.
        if (rem <= 0) { map.remove(id); return 0; }
        // Rounds up so time left never shows as 0 seconds: 1 ms gives (1+999)/1000 = 1, 1000 ms
        // gives 1, 1001 ms gives 2.
        return (rem + 999) / 1000;
    }

    private void startCooldown(Map<UUID, Long> map, UUID id, int seconds) {
        if (seconds <= 0) return;
        // The 1000L makes the product a long so large second counts cannot overflow int; 30
        // seconds ends 30000 ms from now.
        map.put(id, System.currentTimeMillis() + seconds * 1000L);
    }

    // ===== Helpers =====
    public static void teleport(class_3222 player, String dimensionId, double x, double y, double z, float yaw, float pitch) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        // Recorded before the move so back returns to where the player stood; back itself comes
        // through here, so using back makes the spot it left the new back point.
        INSTANCE.recordBack(player);
        class_3218 world = server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(dimensionId)));
        if (world == null) world = player.method_51469();
        player.method_14251(world, x, y, z, yaw, pitch);
    }

    // ===== /rtp =====
    private static final Set<class_2248> RTP_UNSAFE_BLOCKS = Set.of(
        class_2246.field_10029, class_2246.field_10092, class_2246.field_17350, class_2246.field_23860,
        class_2246.field_10036, class_2246.field_22089, class_2246.field_16999,
        class_2246.field_10606, class_2246.field_27879
    );

    /**
     * Samples up to 50 random columns around the world border's center and teleports the player to
     * the first one passing every check, keeping the player's facing. The cooldown starts only on
     * success, so a failed search costs nothing.
     */
    public int rtp(class_3222 player) {
        Config cfg = ElreNix.config;
        long rem = cooldownRemaining(rtpCooldown, player.method_5667(), cfg.rtpCooldownSeconds);
        if (rem > 0) { player.method_43496(class_2561.method_43470("§c随机传送冷却中，还需 §f" + rem + " §c秒。")); return 0; }
        class_3218 world = player.method_51469();
        // With rtpOnlyOverworld set, any other world is refused before sampling.
        if (cfg.rtpOnlyOverworld && !world.method_27983().equals(class_1937.field_25179)) {
            player.method_43496(class_2561.method_43470("§c随机传送只能在主世界使用。"));
            return 0;
        }
        String dim = world.method_27983().method_29177().toString();
        class_2784 border = world.method_8621();
        double centerX = border.method_11964();
        double centerZ = border.method_11980();
        // At least 16, then capped by half the border value minus a 16-block margin when that is
        // positive: rtpRadius 5000 with a border value of 2000 gives min(5000, 2000/2 - 16) = 984.
        int maxRadius = Math.max(16, cfg.rtpRadius);
        double borderRadius = border.method_11965() / 2.0 - 16.0;
        if (borderRadius > 0) maxRadius = (int) Math.min(maxRadius, borderRadius);
        // A quarter of the max radius, never above 32: max 984 gives min(32, 246) = 32, max 16
        // gives 4.
        int minRadius = Math.min(32, maxRadius / 4);
        int minY = world.method_31607() + 1;
        player.method_43496(class_2561.method_43470("§7正在寻找安全位置..."));
        for (int i = 0; i < 50; i++) {
            // Offsets fall in [-maxRadius, maxRadius) on each axis, so samples cover a square.
            // The next line then skips points closer to the center than minRadius.
            double xOff = (random() * 2 - 1) * maxRadius;
            double zOff = (random() * 2 - 1) * maxRadius;
            if (Math.sqrt(xOff * xOff + zOff * zOff) < minRadius) continue;
            // floor rather than a cast so negative positions round down: -0.5 becomes block -1,
            // not 0.
            int bx = (int) Math.floor(centerX + xOff);
            int bz = (int) Math.floor(centerZ + zOff);
            // Shifting by 4 turns block coordinates into chunk coordinates; an exception here
            // skips only this attempt.
            try { world.method_8497(bx >> 4, bz >> 4); } catch (Exception e) { continue; }
            int topY = world.method_8624(class_2902.class_2903.field_13197, bx, bz);
            // A top height at or below one block above the world's minimum leaves no usable
            // ground.
            if (topY <= minY) continue;
            class_2338 surface = new class_2338(bx, topY, bz);
            class_2680 below = world.method_8320(surface.method_10074());
            class_2680 at = world.method_8320(surface);
            class_2680 above = world.method_8320(surface.method_10084());
            // Each failed check uses continue, so a bad column costs one of the 50 attempts and
            // the loop goes on.
            if (below.method_26215() || !world.method_8316(surface.method_10074()).method_15769()) continue;
            if (RTP_UNSAFE_BLOCKS.contains(below.method_26204())) continue;
            if (!at.method_26215() || !above.method_26215()) continue;
            // The box covers the central 0.6 by 0.6 of the column, from topY + 1 up one block; the
            // sample is taken only when the query over it returns an empty list.
            class_238 box = new class_238(bx + 0.2, topY + 1.0, bz + 0.2, bx + 0.8, topY + 2.0, bz + 0.8);
            if (world.method_8335(null, box).isEmpty()) {
                double fy = topY + 1.0;
                // Adding 0.5 to x and z centers the player on the chosen column.
                teleport(player, dim, bx + 0.5, fy, bz + 0.5, player.method_36454(), player.method_36455());
                startCooldown(rtpCooldown, player.method_5667(), cfg.rtpCooldownSeconds);
                player.method_43496(class_2561.method_43470("§a已随机传送到 §f(" + bx + ", " + (int)fy + ", " + bz + ")"));
                return 1;
            }
        }
        player.method_43496(class_2561.method_43470("§c§l未能找到安全的随机传送点§r§c，重试 50 次后放弃。"));
        return 0;
    }

    /**
     * Values fall in [0, 1), which rtp maps to [-1, 1) by doubling and subtracting one.
     */
    private static double random() { return Math.random(); }

    // ===== /home =====
    public int homeList(class_3222 player) {
        Map<String, Home> hs = homes.get(player.method_5667());
        if (hs == null || hs.isEmpty()) {
            player.method_43496(class_2561.method_43470("§7你还没有设置任何家。用 §f/home set <名字> §7设置。"));
            return 1;
        }
        player.method_43496(class_2561.method_43470("§6=== 你的家 (" + hs.size() + "/" + ElreNix.config.maxHomesPerPlayer + ") ==="));
        for (Home h : hs.values()) {
            // The int casts truncate toward zero, so -3.7 shows as -3.
            class_5250 btn = class_2561.method_43470("§a[ " + h.name + " ] §7(" + dimShort(h.dim) + " " + (int)h.x + ", " + (int)h.y + ", " + (int)h.z + ")").method_27694(
                s -> s.method_10958(new class_2558(class_2558.class_2559.field_11750, "/home " + h.name))
                       .method_10977(class_124.field_1060)
                       .method_30938(true));
            player.method_43496(btn);
        }
        return 1;
    }

    /**
     * The name check runs before the limit check, so reusing a name reports the conflict even at
     * the limit; on success both files are saved at once.
     */
    public int homeSet(class_3222 player, String name) {
        // computeIfAbsent creates the map even when the request is then refused, so an empty map
        // may remain and be saved; homeList treats empty like none.
        Map<String, Home> hs = homes.computeIfAbsent(player.method_5667(), k -> new LinkedHashMap<>());
        if (hs.containsKey(name)) {
            player.method_43496(class_2561.method_43470("§c你已经有名为 §f" + name + " §c的家了。先 §f/home del " + name + " §c再设置。"));
            return 0;
        }
        // Inclusive limit: with 3 allowed, the fourth home is refused, and lowering the limit
        // below a player's count keeps old homes but blocks new ones.
        if (hs.size() >= ElreNix.config.maxHomesPerPlayer) {
            player.method_43496(class_2561.method_43470("§c你已达到家数量上限 (" + ElreNix.config.maxHomesPerPlayer + ")。先 §f/home del <名字> §c再设置。"));
            return 0;
        }
        Home h = new Home();
        h.name = name;
        h.dim = player.method_51469().method_27983().method_29177().toString();
        class_243 pos = player.method_19538();
        h.x = pos.field_1352; h.y = pos.field_1351; h.z = pos.field_1350;
        hs.put(name, h);
        save();
        player.method_43496(class_2561.method_43470("§a已将家 §f" + name + " §a设为当前位置 §7(" + (int)h.x + ", " + (int)h.y + ", " + (int)h.z + ", " + dimShort(h.dim) + ")"));
        return 1;
    }

    /**
     * Matches the exact name, keeps the current facing since homes store none, and has no
     * cooldown.
     */
    public int homeTeleport(class_3222 player, String name) {
        Map<String, Home> hs = homes.get(player.method_5667());
        Home h = hs == null ? null : hs.get(name);
        if (h == null) { player.method_43496(class_2561.method_43470("§c没有名为 §f" + name + " §c的家。")); return 0; }
        teleport(player, h.dim, h.x, h.y, h.z, player.method_36454(), player.method_36455());
        player.method_43496(class_2561.method_43470("§a已传送回家 §f" + name));
        return 1;
    }

    /**
     * remove returns null for an unknown name, so one check covers no homes and no such home;
     * saving happens only after a real removal.
     */
    public int homeDel(class_3222 player, String name) {
        Map<String, Home> hs = homes.get(player.method_5667());
        if (hs == null || hs.remove(name) == null) {
            player.method_43496(class_2561.method_43470("§c没有名为 §f" + name + " §c的家。"));
            return 0;
        }
        save();
        player.method_43496(class_2561.method_43470("§a已删除家 §f" + name));
        return 1;
    }

    // ===== /tpa [here] =====
    public int tpa(class_3222 sender, String targetName, boolean here) {
        Config cfg = ElreNix.config;
        long rem = cooldownRemaining(tpaCooldown, sender.method_5667(), cfg.tpaCooldownSeconds);
        if (rem > 0) { sender.method_43496(class_2561.method_43470("§c传送请求冷却中，还需 §f" + rem + " §c秒。")); return 0; }
        // Looked up by name among online players; null means no such player is online.
        class_3222 target = sender.method_5682().method_3760().method_14566(targetName);
        if (target == null) { sender.method_43496(class_2561.method_43470("§c找不到在线玩家 §f" + targetName)); return 0; }
        // UUIDs are compared so a player cannot send a request to themselves.
        if (target.method_5667().equals(sender.method_5667())) { sender.method_43496(class_2561.method_43470("§c不能对自己发起传送请求。")); return 0; }
        long id = nextRequestId.getAndIncrement();
        pendingTpa.put(id, new TpaRequest(id, sender.method_5667(), target.method_5667(), here, System.currentTimeMillis()));
        startCooldown(tpaCooldown, sender.method_5667(), cfg.tpaCooldownSeconds);
        String verb = here ? "想让你传送到 ta 身边" : "想传送到你身边";
        sender.method_43496(class_2561.method_43470("§a已向 §f" + target.method_5477().getString() + " §a发送传送请求 (" + verb + ")。"));
        class_5250 prefix = class_2561.method_43470("§f" + sender.method_5477().getString() + " " + (here ? "§a想让你传送到 ta 身边。" : "§a想传送到你身边。"));
        // The lambdas capture id, so each button acts on this request only.
        class_5250 accept = class_2561.method_43470(" §a[同意]").method_27694(s -> s.method_10958(new class_2558(class_2558.class_2559.field_11750, "/tpa accept " + id)).method_10977(class_124.field_1060).method_30938(true));
        class_5250 deny = class_2561.method_43470(" §c[拒绝]").method_27694(s -> s.method_10958(new class_2558(class_2558.class_2559.field_11750, "/tpa deny " + id)).method_10977(class_124.field_1061).method_30938(true));
        target.method_43496(prefix.method_10852(accept).method_10852(deny));
        return 1;
    }

    /**
     * Only the request's target may accept. Both players are looked up by UUID at accept time and
     * must still be online, and the move uses the destination player's current position and
     * facing.
     */
    public int tpaAccept(class_3222 player, long id) {
        TpaRequest req = pendingTpa.get(id);
        if (req == null) { player.method_43496(class_2561.method_43470("§c该传送请求不存在或已处理。")); return 0; }
        if (!req.target.equals(player.method_5667())) { player.method_43496(class_2561.method_43470("§c这不是发给你的传送请求。")); return 0; }
        // Expiry is checked only here: with a 60-second timeout, a request 60001 ms old is removed
        // and refused.
        if (System.currentTimeMillis() - req.createdAt > ElreNix.config.tpaRequestTimeoutSeconds * 1000L) {
            pendingTpa.remove(id);
            player.method_43496(class_2561.method_43470("§c该传送请求已过期。"));
            return 0;
        }
        // Removed before the move, so a second click finds no request even if the move is then
        // cancelled because a player left.
        pendingTpa.remove(id);
        MinecraftServer server = player.method_5682();
        class_3222 sender = server.method_3760().method_14602(req.sender);
        class_3222 target = server.method_3760().method_14602(req.target);
        if (sender == null || target == null) { player.method_43496(class_2561.method_43470("§c对方已离线，传送取消。")); return 0; }
        // toSender true moves the target to the sender; false moves the sender to the target.
        if (req.toSender) {
            teleport(target, dimOf(sender), sender.method_23317(), sender.method_23318(), sender.method_23321(), sender.method_36454(), sender.method_36455());
            target.method_43496(class_2561.method_43470("§a已传送到 §f" + sender.method_5477().getString() + " §a身边。"));
            sender.method_43496(class_2561.method_43470("§f" + target.method_5477().getString() + " §a接受了你的请求并传送到你身边。"));
        } else {
            teleport(sender, dimOf(target), target.method_23317(), target.method_23318(), target.method_23321(), target.method_36454(), target.method_36455());
            sender.method_43496(class_2561.method_43470("§a已传送到 §f" + target.method_5477().getString() + " §a身边。"));
            target.method_43496(class_2561.method_43470("§f" + sender.method_5477().getString() + " §a已传送到你身边。"));
        }
        return 1;
    }

    /**
     * Only the target may deny; there is no timeout check, so an old request can still be denied
     * and removed. The sender hears of it only if online.
     */
    public int tpaDeny(class_3222 player, long id) {
        TpaRequest req = pendingTpa.get(id);
        if (req == null) { player.method_43496(class_2561.method_43470("§c该传送请求不存在或已处理。")); return 0; }
        if (!req.target.equals(player.method_5667())) { player.method_43496(class_2561.method_43470("§c这不是发给你的传送请求。")); return 0; }
        pendingTpa.remove(id);
        class_3222 sender = player.method_5682().method_3760().method_14602(req.sender);
        if (sender != null) sender.method_43496(class_2561.method_43470("§c" + player.method_5477().getString() + " §c拒绝了你的传送请求。"));
        player.method_43496(class_2561.method_43470("§a已拒绝该传送请求。"));
        return 1;
    }

    /**
     * Gives the full dimension id string in the form the teleport helper takes.
     */
    private static String dimOf(class_3222 p) {
        return p.method_51469().method_27983().method_29177().toString();
    }

    // ===== /dback (back to death point) =====
    public int dback(class_3222 player) {
        Config cfg = ElreNix.config;
        long rem = cooldownRemaining(dbackCooldown, player.method_5667(), cfg.dbackCooldownSeconds);
        if (rem > 0) { player.method_43496(class_2561.method_43470("§c回死亡点冷却中，还需 §f" + rem + " §c秒。")); return 0; }
        DeathPoint d = deaths.get(player.method_5667());
        if (d == null) { player.method_43496(class_2561.method_43470("§c你还没有死亡记录。")); return 0; }
        teleport(player, d.dim, d.x, d.y, d.z, player.method_36454(), player.method_36455());
        startCooldown(dbackCooldown, player.method_5667(), cfg.dbackCooldownSeconds);
        player.method_43496(class_2561.method_43470("§a已传送回死亡点。"));
        return 1;
    }

    /**
     * Runs from the death listener while the player still stands at the death spot, replaces any
     * earlier point and saves both files straight away.
     */
    void recordDeath(class_3222 player) {
        DeathPoint d = new DeathPoint();
        d.dim = player.method_51469().method_27983().method_29177().toString();
        class_243 pos = player.method_19538();
        d.x = pos.field_1352; d.y = pos.field_1351; d.z = pos.field_1350;
        deaths.put(player.method_5667(), d);
        save();
    }

    // ===== /back (return to last teleport point) =====
    void recordBack(class_3222 player) {
        TeleportPoint p = new TeleportPoint();
        p.dim = player.method_51469().method_27983().method_29177().toString();
        p.x = player.method_23317(); p.y = player.method_23318(); p.z = player.method_23321();
        p.yaw = player.method_36454(); p.pitch = player.method_36455();
        lastTeleport.put(player.method_5667(), p);
    }

    /**
     * Restores both position and facing from the stored point, under a cooldown separate from the
     * other commands.
     */
    public int back(class_3222 player) {
        Config cfg = ElreNix.config;
        long rem = cooldownRemaining(backCooldown, player.method_5667(), cfg.backCooldownSeconds);
        if (rem > 0) { player.method_43496(class_2561.method_43470("§c回传送点冷却中，还需 §f" + rem + " §c秒。")); return 0; }
        TeleportPoint p = lastTeleport.get(player.method_5667());
        if (p == null) { player.method_43496(class_2561.method_43470("§c你还没有传送记录。使用 §f/rtp§7 / §f/home§7 / §f/tpa§7 / §f/tpahere§7 后可用 /back 返回之前的位置。")); return 0; }
        teleport(player, p.dim, p.x, p.y, p.z, p.yaw, p.pitch);
        startCooldown(backCooldown, player.method_5667(), cfg.backCooldownSeconds);
        player.method_43496(class_2561.method_43470("§a已返回上一个传送点。"));
        return 1;
    }

    // ===== Completions =====
    public Set<String> getHomeNames(UUID playerUuid) {
        Map<String, Home> hs = homes.get(playerUuid);
        return hs == null ? Set.of() : hs.keySet();
    }

    /**
     * Drops everything up to the first colon and swaps the three listed paths for short labels;
     * ns:caves gives caves, and null gives ?.
     */
    private static String dimShort(String dim) {
        if (dim == null) return "?";
        int colon = dim.indexOf(':');
        String path = colon >= 0 ? dim.substring(colon + 1) : dim;
        return switch (path) {
            case "overworld" -> "主世界";
            case "the_nether" -> "下界";
            case "the_end" -> "末地";
            default -> path;
        };
    }
}
