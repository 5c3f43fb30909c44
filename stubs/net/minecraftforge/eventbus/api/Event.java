// Stand-in for Forge's Event: a Forge event is an event of NeoForge's real bus, which carries Forge's buses here.
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
}
