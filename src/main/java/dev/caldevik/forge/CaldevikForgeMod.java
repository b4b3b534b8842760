/*
 * Connects the shared core to the Forge server lifecycle, on dedicated servers only. The
 * constructor registers the listeners on the Forge event bus. Server start builds the platform and
 * the core, and stopping tears them down. The end of each tick drives the platform's tick
 * callback. Operator logins and the caldevik command are forwarded to the core. The handlers share
 * the two volatile fields and read each one into a local once, so a handler racing with shutdown
 * sees either the live instance or null and returns early.
 */
package dev.caldevik.forge;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.caldevik.core.CaldevikCore;
import dev.caldevik.core.Sender;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Forge bridge entry point. Runs on dedicated servers only; the client side is
 * left alone.
 */
@Mod(CaldevikForgeMod.ID)
public final class CaldevikForgeMod {
    static final String ID = "connybridge";

    private volatile ForgePlatform platform;
    private volatile CaldevikCore core;

    public CaldevikForgeMod() {
        // Dedicated server only.
        if (FMLEnvironment.dist != Dist.DEDICATED_SERVER) return;
        var bus = MinecraftForge.EVENT_BUS;
        bus.addListener(this::onServerStarted);
        bus.addListener(this::onServerStopping);
        bus.addListener(this::onServerTick);
        bus.addListener(this::onRegisterCommands);
        bus.addListener(this::onPlayerLoggedIn);
    }

    private void onServerStarted(ServerStartedEvent event) {
        var p = new ForgePlatform(event.getServer());
        var started = new CaldevikCore(p);
        platform = p;   // tick needs it live before the core starts
        started.start();
        // The core is published only after start() returns, so commands and login banners arriving
        // during startup are ignored.
        core = started;
    }

    private void onServerStopping(ServerStoppingEvent event) {
        var c = core;
        // Both fields are cleared before stop() runs, so ticks, commands and logins arriving
        // during shutdown find null and do nothing.
        core = null;
        platform = null;
        if (c != null) c.stop();
    }

    private void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this event in a START and an END phase; filtering to END runs the callback
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        var p = platform;
        if (p != null) p.tick();
    }

    /** Shows the update banner to operators when they join. */
    private void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        var c = core;
        if (c == null || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ForgePlatform.isAdmin(player.m_20203_())) return;
        for (var line : c.updates().joinBanner()) {
            player.m_213846_(Component.m_237113_(line));
        }
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers the bare command, which passes an empty argument string, and a form whose
        // greedy argument captures the rest of the line.
        event.getDispatcher().register(
                Commands.m_82127_("caldevik")
                        .executes(ctx -> caldevik(ctx.getSource(), ""))
                        .then(Commands.m_82129_("args", StringArgumentType.greedyString())
                                .executes(ctx -> caldevik(
                                        ctx.getSource(), StringArgumentType.getString(ctx, "args")))));
    }

    private int caldevik(CommandSourceStack source, String args) {
        var c = core;
        // Returning 0 reports the command as failed while no core is running; otherwise it returns
        // 1 whatever the core does.
        if (c == null) return 0;

        // Every permission name gets the same operator check. Arguments are split on runs of
        // whitespace: " reload  all " becomes ["reload", "all"], and blank input becomes an empty
        // array rather than [""].
        c.handleCommand(new Sender() {
            @Override public boolean hasPermission(String permission) {
                return ForgePlatform.isAdmin(source);
            }

            @Override public void sendMessage(String message) {
                source.m_243053_(Component.m_237113_(message));
            }
        }, args.trim().isEmpty() ? new String[0] : args.trim().split("\\s+"));
        return 1;
    }
}
