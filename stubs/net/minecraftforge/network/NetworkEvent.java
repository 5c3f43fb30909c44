// Stand-in for Forge's NetworkEvent: the context a received message is handled in.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;

public final class NetworkEvent {
    private NetworkEvent() {}

    public static class Context {
        /** Runs the work on the client's main thread. */
        public void enqueueWork(Runnable task) {
            Minecraft.getInstance().execute(task);
        }

        /** Nothing here asks whether a message was handled. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
