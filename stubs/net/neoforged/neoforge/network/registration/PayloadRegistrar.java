// Stand-in for NeoForge's PayloadRegistrar: keeps each server-to-client payload's codec and handler by its type.
// Delivery encodes the payload, decodes the bytes and calls the handler, whose work runs on the client's main thread.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, ToClient<?>> TO_CLIENT = new HashMap<>();

    /** Peers without the channel may still connect; nothing else changes here. */
    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new ToClient<>(codec, handler));
        return this;
    }

    /** Carries a payload to the client through its registered codec and handler. */
    public static void deliverToClient(CustomPacketPayload payload) {
        ToClient<?> registered = TO_CLIENT.get(payload.type());
        if (registered == null) {
            throw new IllegalStateException("No client handler for payload " + payload.type().id());
        }
        registered.deliver(payload);
    }

    private record ToClient<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(buffer, (T) payload);
            handler.handle(codec.decode(buffer), task -> CompletableFuture.runAsync(task, Minecraft.getInstance()));
        }
    }
}
