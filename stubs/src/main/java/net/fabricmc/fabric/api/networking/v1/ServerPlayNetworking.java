// Stand-in for Fabric API's ServerPlayNetworking (no registry serves Fabric API): a payload goes
// through its registered codec to the receiver of the one local client (client start only).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return ClientPlayNetworking.receiver(id) != null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(class_3222 player, class_8710 payload) {
        class_9139 codec = PayloadTypeRegistry.playS2C().get(payload.method_56479());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        ClientPlayNetworking.PlayPayloadHandler handler = ClientPlayNetworking.receiver(payload.method_56479());
        if (handler != null) handler.receive((class_8710) codec.decode(buf), new ClientPlayNetworking.Context() {});
    }
}
