// Stand-in for Forge's BusBuilder: builds a Forge bus that hands on to NeoForge's real event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import net.neoforged.bus.api.ICancellableEvent;

public final class BusBuilder {
    private BusBuilder() {}

    public static BusBuilder builder() {
        return new BusBuilder();
    }

    public IEventBus build() {
        net.neoforged.bus.api.IEventBus bus = net.neoforged.bus.api.BusBuilder.builder().build();
        return new IEventBus() {
            @Override
            public <T extends Event> void addListener(Consumer<T> listener) {
                bus.addListener(listener);
            }

            @Override
            public boolean post(Event event) {
                // True only for a cancelled ICancellableEvent; Forge's bus returns the event's own
                // isCanceled().
                return bus.post(event) instanceof ICancellableEvent cancellable && cancellable.isCanceled();
            }
        };
    }
}
