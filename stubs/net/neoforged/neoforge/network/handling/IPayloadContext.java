// Stand-in for NeoForge's IPayloadContext: what a payload handler may do, here hand work to the main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

@FunctionalInterface
public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);
}
