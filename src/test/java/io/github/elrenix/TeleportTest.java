/*
 * Drives the mod through HostTest's run console, one text command per player, and checks the chat
 * lines each player receives and where show places them. Before each test, alice joins and bob
 * joins and is then moved into the nether. Small helpers read the request id from the clickable
 * accept text and the first line of show. Some tests set ElreNix.config fields directly before the
 * commands that read them.
 */
package io.github.elrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Homes, teleport requests, /dback, /back and /rtp, then the rules of TeleportManager they rest
 * on. Cooldowns live in memory for the whole process, so each test starts cooldowns for players no
 * other test gives one.
 */
class TeleportTest extends HostTest {

    @BeforeEach
    void players() {
        // Bob's spot, 50 70 -20 in the nether, is where tpaAndTpahere later expects alice to
        // arrive.
        run("join alice", "join bob", "bob tp 50 70 -20 the_nether");
    }

    private String where(String name) {
        // The first line of show carries the "at x y z in dimension" text that the tests match.
        return run("show " + name).lines().findFirst().orElseThrow();
    }

    private static String requestId(String output) {
        // The id is the digits inside the click text, so "{/tpa accept 7}" gives "7". The test
        // fails if the output has no such text.
        Matcher m = Pattern.compile("\\{/tpa accept (\\d+)}").matcher(output);
        assertTrue(m.find(), output);
        return m.group(1);
    }

    @Test
    void homes() {
        has(run("alice /home"), "§7你还没有设置任何家。");
        has(run("alice /home set base"), "§a已将家 §fbase §a设为当前位置 §7(0, 64, 0, 主世界)");
        run("alice tp 10 70 10 the_end");
        has(run("alice /home"), "[alice] §a[ base ] §7(主世界 0, 64, 0) {/home base}");
        // The trailing space asks for suggestions for an empty last word, so every home name
        // matches.
        has(run("alice tab /home del "), "[alice] suggestions: base");
        has(run("alice /home base"), "§a已传送回家 §fbase");
        // The home was reported as block 0, 64, 0, and the return lands at x and z 0.5.
        has(where("alice"), "at 0.5 64.0 0.5 in minecraft:overworld");
        has(run("alice /home del base"), "§a已删除家 §fbase");
        has(run("alice /home base"), "§c没有名为 §fbase §c的家。");
    }

    @Test
    void unreadableHomesAndDeathsFilesAreKeptAside() throws Exception {
        restartWithUnreadable("homes.json", "deaths.json");
        // The home is set after the restart so that a save happens before both files are checked.
        run("join alice", "alice /home set base");
        keptAside("homes.json");
        keptAside("deaths.json");
    }

    @Test
    void homeLimitAndDuplicateName() {
        ElreNix.config.maxHomesPerPlayer = 1;
        // With the limit at 1, a second base gets the duplicate message rather than the limit
        // message, so the name check runs first.
        run("alice /home set base");
        has(run("alice /home set base"), "§c你已经有名为 §fbase §c的家了。");
        has(run("alice /home set mine"), "§c你已达到家数量上限 (1)。");
    }

    @Test
    void tpaAndTpahere() {
        String out = run("alice /tpa bob");
        has(out, "[bob] §falice §a想传送到你身边。 §a[同意] {/tpa accept ");
        has(run("bob /tpa accept " + requestId(out)), "[alice] §a已传送到 §fbob §a身边。");
        has(where("alice"), "at 50.0 70.0 -20.0 in minecraft:the_nether");

        run("bob tp 5 64 5 overworld");
        out = run("bob /tpahere alice");
        has(out, "[alice] §fbob §a想让你传送到 ta 身边。");
        run("alice /tpa accept " + requestId(out));
        has(where("alice"), "at 5.0 64.0 5.0 in minecraft:overworld");
        has(where("bob"), "at 5.0 64.0 5.0");
    }

    @Test
    void tpaWrongTargetDenialAndExpiry() throws Exception {
        // A cooldown of 0 lets alice send bob a second request later in this test.
        ElreNix.config.tpaCooldownSeconds = 0;
        run("join carol");
        String id = requestId(run("alice /tpa bob"));
        // Only the target may answer. Carol's accept is refused and the request stays open for
        // bob's deny.
        has(run("carol /tpa accept " + id), "§c这不是发给你的传送请求。");
        has(run("bob /tpa deny " + id), "[alice] §cbob §c拒绝了你的传送请求。");
        // A denied request is removed, so accepting the same id afterwards finds nothing.
        has(run("bob /tpa accept " + id), "§c该传送请求不存在或已处理。");
        has(run("alice /tpa nobody"), "§c找不到在线玩家 §fnobody");

        // A timeout of 0 plus the 5 ms sleep makes the request expire before bob accepts, so alice
        // stays at spawn.
        ElreNix.config.tpaRequestTimeoutSeconds = 0;
        id = requestId(run("alice /tpa bob"));
        Thread.sleep(5);
        has(run("bob /tpa accept " + id), "§c该传送请求已过期。");
        has(where("alice"), "at 0.5 64.0 0.5");
    }

    @Test
    void dbackAndBack() {
        run("alice tp 30 64 30");
        has(run("alice die"), "[alice] died");
        has(where("alice"), "at 0.5 64.0 0.5");
        has(run("alice /dback"), "§a已传送回死亡点。");
        has(where("alice"), "at 30.0 64.0 30.0");
        // /dback saved the position it left as the /back point, so /back returns alice to her
        // respawn spot.
        has(run("alice /back"), "§a已返回上一个传送点。");
        has(where("alice"), "at 0.5 64.0 0.5");
        // Bob never died, so he has no death record.
        has(run("bob /dback"), "§c你还没有死亡记录。");
    }

    @Test
    void rtpFindsGroundWithinTheRadiusThenCoolsDownInWholeSeconds() {
        ElreNix.config.rtpRadius = 100;
        has(run("alice /rtp"), "§a已随机传送到");
        class_3222 alice = host.player("alice");
        // With radius 100, x and z must stay within 100.5 of the origin. The hypot check requires
        // a distance of at least 24 from it.
        assertTrue(Math.abs(alice.x) <= 100.5 && Math.abs(alice.z) <= 100.5, where("alice"));
        assertTrue(Math.hypot(alice.x, alice.z) >= 24, where("alice"));
        assertEquals(65.0, alice.y);
        // Straight after a use, the cooldown shows 60 whole seconds.
        has(run("alice /rtp"), "§c随机传送冷却中，还需 §f60 §c秒。");
        // Bob is still in the nether, where /rtp is refused.
        has(run("bob /rtp"), "§c随机传送只能在主世界使用。");
    }
}
