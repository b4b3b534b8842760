/*
 * Implements the core's Platform interface on top of a running Minecraft server. The mod version
 * and the main thread are captured once, at construction. everyTick stores a single callback,
 * which the mod class triggers through tick() at the end of each server tick. runCommand and
 * messageAdmins hand their work to the server thread with execute. runCommand reports completion
 * through a future and streams the command's feedback through Capture. The plugin list and the
 * environment are read from Forge's ModList on each call.
 */
package dev.caldevik.forge;

import dev.caldevik.core.CaldevikCore;
import dev.caldevik.core.Platform;
import dev.caldevik.core.ServerEnvironment;
import dev.caldevik.core.Slf4jLogger;
import dev.caldevik.fs.ServerLoad;
import dev.caldevik.models.Plugin;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

import org.slf4j.LoggerFactory;

/**
 * Forge implementation of {@link Platform}.
 */
final class ForgePlatform implements Platform {
    /** Loader dependencies left out of a mod's dependency lists. */
    private static final Set<String> LOADER_IDS = new HashSet<>(Arrays.asList("minecraft", "forge"));

    /**
     * Level handed to the permission check in isAdmin; it gates both the login banner and the
     * command permissions.
     */
    private static final int ADMINS = 3;

    private final MinecraftServer server;
    private final String version;
    /**
     * SLF4J logger named CaldevikBridge, wrapped so the core can use it as a java.util.logging
     * Logger.
     */
    private final Logger logger = new Slf4jLogger(LoggerFactory.getLogger("CaldevikBridge"));
    private final ServerLoad.MainThread mainThread;

    /** Set by everyTick, run at the end of each server tick. */
    private volatile Runnable tick;

    ForgePlatform(MinecraftServer server) {
        this.server = server;
        // Looks up this mod's container by ID and normalises its version through
        // CaldevikCore.releaseVersion, falling back to "unknown" if no container is found.
        this.version = ModList.get().getModContainerById(CaldevikForgeMod.ID)
                .map(c -> CaldevikCore.releaseVersion(c.getModInfo().getVersion().toString()))
                .orElse("unknown");
        // Captures the thread that builds the platform, which is the thread delivering the
        // server-started event.
        this.mainThread = ServerLoad.MainThread.current();
    }

    /** Operators with permission level 3 or higher. */
    static boolean isAdmin(CommandSourceStack source) {
        return source.m_6761_(ADMINS);
    }

    @Override public String id() {
        return "forge";
    }

    @Override public String pluginVersion() {
        return version;
    }

    @Override public Logger logger() {
        return logger;
    }

    @Override
    public Path dataFolder() {
        // Resolves under serverRoot(): for a root of /srv this gives /srv/config/connybridge.
        return serverRoot().resolve("config").resolve("connybridge");
    }

    @Override
    public boolean everyTick(Runnable tick) {
        // Only one callback is kept; a later call replaces the earlier one.
        this.tick = tick;
        return true;
    }

    void tick() {
        // Reading the volatile field once makes the null check and the run use the same callback.
        Runnable t = tick;
        if (t != null) t.run();
    }

    @Override public ServerLoad.MainThread mainThread() {
        return mainThread;
    }

    @Override
    public CompletableFuture<?> runCommand(String command, Consumer<String> output) {
        var done = new CompletableFuture<Void>();
        // The command runs on the server thread. The future completes after the dispatcher call
        // returns, or exceptionally with any Throwable it threw.
        server.execute(() -> {
            try {
                // The source is built from Capture, so feedback reaches the output consumer
                // instead of a player.
                server.m_129892_().m_230957_(
                        server.m_129893_().m_165484_(new Capture(server, output)), command);
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        return done;
    }

    @Override public int onlinePlayers() {
        return server.m_7416_();
    }

    @Override public int maxPlayers() {
        return server.m_6846_().m_11310_();
    }

    @Override
    public List<Plugin> plugins(boolean details) {
        var mods = new ArrayList<Plugin>();
        for (IModInfo m : ModList.get().getMods()) {
            String version = m.getVersion().toString();
            // The short form carries only name, version and the true flag; every other field is
            // null.
            if (!details) {
                mods.add(new Plugin(m.getDisplayName(), version, true,
                        null, null, null, null, null, null, null, null));
                continue;
            }
            var depend = new ArrayList<String>();
            var softDepend = new ArrayList<String>();
            for (IModInfo.ModVersion dep : m.getDependencies()) {
                // Dependencies on minecraft or forge are dropped. Mandatory ones go to depend, the
                // rest to softDepend: mandatory forge and "a" plus optional "b" give depend [a]
                // and softDepend [b].
                if (LOADER_IDS.contains(dep.getModId())) continue;
                (dep.isMandatory() ? depend : softDepend).add(dep.getModId());
            }
            // The authors element, if present, becomes a one-item list of its string form.
            var authors = m.getConfig().getConfigElement("authors").orElse(null);
            mods.add(new Plugin(m.getDisplayName(), version, true,
                    blankToNull(m.getDescription()),
                    authors == null ? null : Collections.singletonList(authors.toString()),
                    m.getModURL().map(URL::toString).orElse(null),
                    null,
                    null,
                    depend,
                    softDepend,
                    null));
        }
        return mods;
    }

    private static String blankToNull(String s) {
        // Trims the value: "  text " becomes "text", and null, empty or all-space input becomes
        // null.
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    @Override
    public ServerEnvironment environment() {
        // Forge's own version, or "unknown" if no container with that id is found.
        String forge = ModList.get().getModContainerById("forge")
                .map(c -> c.getModInfo().getVersion().toString()).orElse("unknown");
        return new ServerEnvironment("Forge", forge, null, server.m_7630_());
    }

    /**
     * Sends the lines to every online operator, on the server thread.
     */
    @Override
    public void messageAdmins(List<String> lines) {
        // The player list and the messages are handled inside the server-thread task, not on the
        // caller's thread.
        server.execute(() -> {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (!isAdmin(player.m_20203_())) continue;
                for (String line : lines) {
                    player.m_213846_(Component.m_237113_(line));
                }
            }
        });
    }

    /**
     * A command source that passes its feedback on as plain text.
     */
    private static final class Capture implements CommandSource {
        /** Minecraft colour codes, § plus one character. */
        private static final Pattern COLOUR_CODE = Pattern.compile("§.");
        private final MinecraftServer server;
        private final Consumer<String> output;

        Capture(MinecraftServer server, Consumer<String> output) {
            this.server = server;
            this.output = output;
        }

        /**
         * A feedback message "§aSaved §rworld" reaches the consumer as "Saved world".
         */
        @Override public void m_213846_(Component message) {
            // Plain text of the component, without § colour codes.
            output.accept(COLOUR_CODE.matcher(message.getString()).replaceAll(""));
        }

        /**
         * These overrides answer with a fixed true, except m_6102_, which defers to the server.
         */
        @Override public boolean m_6999_() {
            return true;
        }

        @Override public boolean m_7028_() {
            return true;
        }

        @Override public boolean m_6102_() {
            return server.m_6102_();
        }
    }
}
