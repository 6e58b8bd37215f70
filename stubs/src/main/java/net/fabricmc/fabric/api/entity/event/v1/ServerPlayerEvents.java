// Stand-in for Fabric API's ServerPlayerEvents (no registry serves Fabric API): a death goes on
// only if every listener allows it.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_3222;

public final class ServerPlayerEvents {
    public static final Event<AllowDeath> ALLOW_DEATH = new Event<>(ls -> (player, source, amount) -> {
        boolean allow = true;
        for (AllowDeath l : ls) allow &= l.allowDeath(player, source, amount);
        return allow;
    });

    private ServerPlayerEvents() {}

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(class_3222 player, class_1282 damageSource, float damageAmount);
    }
}
