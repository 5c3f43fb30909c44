// Stand-in for Minecraft's LocalPlayer: the client's player, which keeps the messages shown to it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** Each message shown, with "(above hotbar)" or "(chat)" after it. */
    public final List<String> shownMessages = new ArrayList<>();

    public LocalPlayer(Level level, String name) {
        super(level, name);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        shownMessages.add(message.getString() + (overlay ? " (above hotbar)" : " (chat)"));
    }
}
