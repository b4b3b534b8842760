// Stand-in for Forge.
package net.minecraftforge.event;

import net.minecraft.commands.Commands;
import net.neoforged.bus.api.Event;

public class RegisterCommandsEvent extends Event {
    private final Commands dispatcher;

    public RegisterCommandsEvent(Commands dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Real Forge returns a CommandDispatcher of CommandSourceStack here, not Commands.
     */
    public Commands getDispatcher() {
        return dispatcher;
    }
}
