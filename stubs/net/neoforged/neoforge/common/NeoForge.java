// Stand-in for NeoForge's NeoForge: the game event bus, NeoForge's real bus. It is not final here, so
// that a new game in the same process starts from a new bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {}
}
