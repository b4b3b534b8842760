// Stand-in for Minecraft.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/**
 * Minecraft's stack also holds position, rotation, entity, server and more; this one keeps only
 * source and permission level.
 */
public record CommandSourceStack(CommandSource source, int level) {
    public boolean m_6761_(int level) {
        return this.level >= level;
    }

    public void m_243053_(Component message) {
        source.m_213846_(message);
    }

    public CommandSourceStack m_165484_(CommandSource source) {
        return new CommandSourceStack(source, level);
    }
}
