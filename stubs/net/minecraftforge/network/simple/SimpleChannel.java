// Stand-in for Forge's SimpleChannel: keeps each message's encoder, decoder and consumer under its discriminator.
// Sending writes the discriminator and the message, then reads them back and hands the message to its consumer
// on the client; the version checks of both ends must accept the channel's version.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Registration keeps each message's codec and consumer by index and type; send encodes a
 * registered message and at once decodes it and runs its consumer in this process.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Integer> indexByType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted,
            Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    /**
     * Direction is ignored in this stub, unlike Forge, which binds the message to it.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(type, index);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Both ends run this channel, so each must accept the other's version.
        if (!clientAccepted.test(version.get()) || !serverAccepted.test(version.get())) {
            throw new IllegalStateException("Version " + version.get() + " of channel " + name + " is refused");
        }
        Integer index = indexByType.get(message.getClass());
        if (index == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass());
        }
        // Forge sends the encoded packet for the client to decode; this stub passes the object
        // itself, then decodes and consumes it locally.
        target.player().connection.send(message);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(index);
        byIndex.get(index).write(message, buffer);
        byIndex.get(buffer.readByte() & 0xFF).receive(buffer);
    }

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
        @SuppressWarnings("unchecked")
        void write(Object message, FriendlyByteBuf buffer) {
            encoder.accept((M) message, buffer);
        }

        void receive(FriendlyByteBuf buffer) {
            M message = decoder.apply(buffer);
            NetworkEvent.Context context = new NetworkEvent.Context();
            consumer.accept(message, () -> context);
        }
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int index;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int index) {
            this.type = type;
            this.index = index;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The consumer runs on the main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = (message, context) -> context.get().enqueueWork(() -> consumer.accept(message, context));
            return this;
        }

        public void add() {
            byIndex.put(index, new Message<>(encoder, decoder, consumer));
            indexByType.put(type, index);
        }
    }
}
