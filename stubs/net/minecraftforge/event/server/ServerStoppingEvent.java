// Stand-in for Forge.
package net.minecraftforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {}
