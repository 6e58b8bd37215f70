/*
 * Mixin that hooks the return of the sign update handler with an empty method, so it changes
 * nothing.
 */
package io.github.elrenix.mixin;

import java.util.List;

import net.minecraft.class_2877;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 告示牌编辑包的注入点，目前不做任何处理。
 */
@Mixin(class_3244.class)
public abstract class ServerPlayNetworkHandlerMixin {

    /**
     * Shadowed handler field that the empty hook never reads.
     */
    @Shadow public class_3222 field_14140;

    @Inject(method = "onSignUpdate", at = @At("RETURN"))
    private void onSignUpdate(class_2877 packet, List<?> lines, CallbackInfo ci) {
    }
}
