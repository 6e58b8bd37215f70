/*
 * Runs the host as a client to check that the market overview drawn on the HUD reflects the
 * server's listings.
 */
package io.github.elrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.fabricmc.api.EnvType;

import org.junit.jupiter.api.Test;

/** The market HUD, on the client start. */
class MarketHudTest extends HostTest {

    @Override
    protected EnvType environment() {
        return EnvType.CLIENT;
    }

    @Test
    void serverPushesTheOverviewAndTheClientDrawsIt() {
        run("join alice", "give alice minecraft:diamond 3", "alice /market sell 2.5", "give alice minecraft:emerald 1", "alice /market sell 4");
        // Nothing is drawn through tick 39; the 40th tick brings the overview, with a total of 3 x
        // 2.50 + 4.00 = 11.50 and the emerald listed first.
        assertEquals("", run("tick 39", "hud"));
        String out = run("tick 1", "hud");
        has(out, "fill 204 6 314 69 #80000000");
        has(out, "text 208 10 全球市场");
        has(out, "text 208 21 挂单: 2");
        has(out, "text 208 32 总值: 11.50");
        has(out, "text 208 43 Emerald x1 @ 4.00");
        has(out, "text 208 54 Diamond x3 @ 2.50");
    }
}
