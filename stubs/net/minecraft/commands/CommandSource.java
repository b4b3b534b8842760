// Stand-in for Minecraft.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void m_213846_(Component message);

    /**
     * Minecraft leaves these three abstract; this stub makes each default to true.
     */
    default boolean m_6999_() {
        return true;
    }

    default boolean m_7028_() {
        return true;
    }

    default boolean m_6102_() {
        return true;
    }
}
