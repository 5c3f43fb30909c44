// Stand-in for NeoForge's CustomizeGuiOverlayEvent: posted as parts of the HUD are drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.BossEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class CustomizeGuiOverlayEvent extends Event {
    /** Before one vanilla boss bar is drawn; cancelled, it is not drawn. */
    public static class BossEventProgress extends CustomizeGuiOverlayEvent implements ICancellableEvent {
        private final BossEvent bossEvent;

        public BossEventProgress(BossEvent bossEvent) {
            this.bossEvent = bossEvent;
        }

        public BossEvent getBossEvent() {
            return bossEvent;
        }
    }
}
