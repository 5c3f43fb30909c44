/*
 * Sets up a Forge mod whose server sends absorption snapshots to individual players over a custom
 * network channel. One simple channel with protocol version "1" carries one play-to-client
 * message, registered in a static block when the class loads, before the constructor runs. The
 * constructor runs the shared init and then adds a server-tick listener. That listener hands
 * AbsorptionSync.tick a callback that sends a snapshot to one given player. On the client
 * distribution it also passes the mod event bus to the client wiring. Received messages are
 * decoded through AbsorptionScan and applied to AbsorptionStore on the main thread.
 */
package com.galvario.vital.forge;

import com.galvario.vital.Vital;
import com.galvario.vital.client.AbsorptionStore;
import com.galvario.vital.forge.client.VitalForgeClient;
import com.galvario.vital.net.AbsorptionScan;
import com.galvario.vital.net.AbsorptionSync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Forge entrypoint. Registers the network channel, drives absorption sync from the server tick,
 * and (on the client) hands client setup to {@link VitalForgeClient}.
 */
@Mod("vital")
public final class VitalForge {

    /**
     * Both sides accept a peer that reports this same version or lacks the channel entirely, so a
     * mismatched version is the only case that is refused.
     */
    private static final String PROTO = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("vital", "absorption"))
            .networkProtocolVersion(() -> PROTO)
            .clientAcceptedVersions(NetworkRegistry.acceptMissingOr(PROTO))
            .serverAcceptedVersions(NetworkRegistry.acceptMissingOr(PROTO))
            .simpleChannel();

    static {
        // Discriminator 0 identifies this message on the channel, and consumerMainThread makes
        // handle run on the game thread rather than the network thread.
        CHANNEL.messageBuilder(AbsorptionSyncMsg.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AbsorptionSyncMsg::encode)
                .decoder(AbsorptionSyncMsg::decode)
                .consumerMainThread(AbsorptionSyncMsg::handle)
                .add();
    }

    public VitalForge() {
        Vital.init();

        // Sync absorption state to players at the end of each server tick.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent e) -> {
            // The tick event fires in both START and END phases, so this filter sends at most once
            // per tick, after that tick's updates.
            if (e.phase != TickEvent.Phase.END) return;
            // This can be null when no server is running, and then the tick is skipped.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                AbsorptionSync.tick(server,
                        (player, snapshot) -> CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                new AbsorptionSyncMsg(snapshot)));
            }
        });

        // VitalForgeClient is client-only, so this guard keeps a dedicated server from loading it.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Client-side wiring is delegated to VitalForgeClient.
            IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
            VitalForgeClient.init(modEventBus);
        }
    }

    /** Packet carrying absorption state to a client. */
    public record AbsorptionSyncMsg(AbsorptionScan.Snapshot snapshot) {
        /**
         * Encode and decode both delegate to AbsorptionScan, so the byte layout is defined in a
         * single place.
         */
        static void encode(AbsorptionSyncMsg m, FriendlyByteBuf buf) {
            AbsorptionScan.write(buf, m.snapshot);
        }

        static AbsorptionSyncMsg decode(FriendlyByteBuf buf) {
            return new AbsorptionSyncMsg(AbsorptionScan.read(buf));
        }

        static void handle(AbsorptionSyncMsg m, Supplier<NetworkEvent.Context> ctx) {
            AbsorptionStore.apply(m.snapshot);
            // Marks the packet as consumed so Forge does not treat it as unhandled.
            ctx.get().setPacketHandled(true);
        }
    }
}
