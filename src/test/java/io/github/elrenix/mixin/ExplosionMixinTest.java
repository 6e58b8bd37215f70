/*
 * Builds four chests, makes the one at 0 64 0 alice's shop, and passes a list of five positions to
 * ExplosionMixin's private handler through reflection. The list holds the shop, the chests at 1 64
 * 0 and 0 64 1, the chest at 5 64 5 and a non-chest position. Only the shop and the chest at 1 64
 * 0 must leave the list; the other three stay in their order.
 */
package io.github.elrenix.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.elrenix.HostTest;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Explosion protection. No Mixin runtime runs here, so the test does the host's part: a subclass
 * supplies the two accessors the Mixin would generate, and the injected handler is called as the
 * explosion would.
 */
class ExplosionMixinTest extends HostTest {

    /**
     * The subclass hands the handler the very list the test keeps, so the handler's removals show
     * up in blocks.
     */
    static class Explosion extends ExplosionMixin {
        final class_1937 world;
        final ObjectArrayList<class_2338> blocks;

        Explosion(class_1937 world, ObjectArrayList<class_2338> blocks) {
            this.world = world;
            this.blocks = blocks;
        }

        @Override
        class_1937 elrenix_getWorld() {
            return world;
        }

        @Override
        ObjectArrayList<class_2338> elrenix_getAffectedBlocks() {
            return blocks;
        }
    }

    @Test
    void shopChestsAndTheirPartnersLeaveTheBlockList() throws Exception {
        run("join alice", "setblock 0 64 0 chest", "setblock 1 64 0 chest", "setblock 0 64 1 chest", "setblock 5 64 5 chest",
                "put 0 64 0 minecraft:diamond 1", "alice look 0 64 0", "alice /shop create sell 1");
        class_2338 shop = new class_2338(0, 64, 0), partner = new class_2338(1, 64, 0), behind = new class_2338(0, 64, 1),
                plain = new class_2338(5, 64, 5), stone = new class_2338(3, 63, 3);
        ObjectArrayList<class_2338> blocks = ObjectArrayList.of(shop, partner, behind, plain, stone);

        Method handler = ExplosionMixin.class.getDeclaredMethod("elrenix_protectOnCollect", CallbackInfo.class);
        // setAccessible reaches the private handler without a Mixin runtime. The CallbackInfo
        // carries the injection point's name and is not cancellable.
        handler.setAccessible(true);
        handler.invoke(new Explosion(host.player("alice").method_37908(), blocks), new CallbackInfo("collectBlocksAndDamageEntities", false));
        // behind, at 0 64 1, also touches the shop chest yet stays; only partner, at 1 64 0, is
        // removed along with the shop.
        assertEquals(List.of(behind, plain, stone), blocks);
    }
}
