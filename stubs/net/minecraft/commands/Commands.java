// Stand-in for Minecraft's commands and brigadier's dispatcher.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.network.chat.Component;

public final class Commands {
    private final Map<String, Node> commands = new HashMap<>();

    public record Context(CommandSourceStack getSource, String argument) {}

    public record Node(String name, ToIntFunction<Context> command, Node argument) {
        public Node executes(ToIntFunction<Context> command) {
            return new Node(name, command, argument);
        }

        /**
         * Replaces any earlier argument node; brigadier's then adds every child.
         */
        public Node then(Node argument) {
            return new Node(name, command, argument);
        }
    }

    public static Node m_82127_(String name) {
        return new Node(name, null, null);
    }

    /**
     * Ignores type; brigadier parses the input with it.
     */
    public static Node m_82129_(String name, StringArgumentType type) {
        return new Node(name, null, null);
    }

    public void register(Node node) {
        commands.put(node.name, node);
    }

    public int m_230957_(CommandSourceStack source, String line) {
        String text = line.startsWith("/") ? line.substring(1) : line;
        int space = text.indexOf(' ');
        Node node = commands.get(space < 0 ? text : text.substring(0, space));
        if (node != null && space >= 0) node = node.argument;
        if (node == null || node.command == null) {
            source.m_243053_(Component.m_237113_("Unknown command: " + line));
            return 0;
        }
        return node.command.applyAsInt(new Context(source, text.substring(space + 1)));
    }
}
