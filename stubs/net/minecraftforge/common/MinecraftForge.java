// Stand-in for Forge's MinecraftForge: the game event bus. It is not final here, so that a new game in
// the same process starts from a new bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private MinecraftForge() {}
}
