// Stand-in for Minecraft.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public record ServerPlayer(String name, int level) implements CommandSource {
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, level);
    }

    /**
     * Prints to standard output rather than sending a chat packet to the player's client.
     */
    @Override public void m_213846_(Component message) {
        System.out.println("[to " + name + "] " + message.getString());
    }
}
