/*
 * Mixin on the explosion class that removes chest-shop positions, and chest positions whose
 * double-chest partner is a shop, from the list the explosion will break. The two accessors expose
 * the explosion's world and its position list, and protect edits that list in place from both
 * injection points, so positions added between collection and application are filtered too.
 */
package io.github.elrenix.mixin;

import io.github.elrenix.ElreNix;
import io.github.elrenix.shop.ChestShopManager;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 防爆：保护箱子商店方块不被爆炸破坏。
 *
 * 爆炸波及的方块集中存放在
 * {@code Explosion.affectedBlocks}（ObjectArrayList）中。
 *
 * 本 Mixin 在爆炸收集方块返回时以及作用于世界之前，
 * 直接从该列表中移除所有箱子商店方块（含双箱子的配对方块）。
 */
@Mixin(class_1927.class)
public abstract class ExplosionMixin {

    @Accessor("world")
    abstract class_1937 elrenix_getWorld();

    @Accessor("affectedBlocks")
    abstract ObjectArrayList<class_2338> elrenix_getAffectedBlocks();

    /**
     * 在 collectBlocksAndDamageEntities() 末尾保护列表。
     */
    @Inject(method = "collectBlocksAndDamageEntities", at = @At("RETURN"))
    private void elrenix_protectOnCollect(CallbackInfo ci) {
        protect();
    }

    /**
     * 也在 affectWorld() 开头再保护一次。
     */
    @Inject(method = "affectWorld", at = @At("HEAD"))
    private void elrenix_protectOnAffect(boolean doItemDrops, CallbackInfo ci) {
        protect();
    }

    private void protect() {
        class_1937 world = elrenix_getWorld();
        if (world == null) return;

        ObjectArrayList<class_2338> blocks = elrenix_getAffectedBlocks();
        if (blocks == null || blocks.isEmpty()) return;

        int before = blocks.size();
        // Editing the explosion's own list means a dropped position is neither broken nor drops
        // items; positions that are not chests are always kept.
        blocks.removeIf(pos -> {
            class_2680 state = world.method_8320(pos);
            if (!(state.method_26204() instanceof class_2281)) return false;
            // 单箱子商店
            if (ChestShopManager.INSTANCE.get(world, pos) != null) return true;
            // 双箱子：检查配对方块是否是商店
            class_2338 partner = findDoubleChestPartner(world, pos, state);
            return partner != null && ChestShopManager.INSTANCE.get(world, partner) != null;
        });
        // The size difference is the number of shop positions spared.
        int removed = before - blocks.size();
        if (removed > 0 && ElreNix.LOGGER != null) {
            ElreNix.LOGGER.info("[ElreNix] 防爆: 在本次爆炸中保护了 {} 个箱子商店方块", removed);
        }
    }

    /**
     * Returns the first neighbour that is a chest with the same facing, or null when none is
     * found.
     */
    private static class_2338 findDoubleChestPartner(class_1937 world, class_2338 pos, class_2680 state) {
        class_2350 facing = class_2281.method_9758(state);
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            // Only directions other than the facing and its opposite are tried, since a partner
            // half sits beside the chest rather than in front or behind.
            if (dir == facing || dir == facing.method_10153()) continue;
            class_2338 n = pos.method_10093(dir);
            class_2680 ns = world.method_8320(n);
            if (ns.method_26204() instanceof class_2281 && class_2281.method_9758(ns) == facing) {
                return n;
            }
        }
        return null;
    }
}
