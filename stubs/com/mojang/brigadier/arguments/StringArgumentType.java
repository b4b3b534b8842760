// Stand-in for brigadier.
package com.mojang.brigadier.arguments;

import net.minecraft.commands.Commands;

public final class StringArgumentType {
    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    /**
     * Ignores name, unlike brigadier's lookup.
     */
    public static String getString(Commands.Context context, String name) {
        return context.argument();
    }
}
