/*
 * Abstracts the server the core runs in: identity, logging and data folder, tick and command
 * hooks, player counts, plugin metadata and admin messages, each supplied by a platform
 * implementation.
 */
package dev.caldevik.core;

import dev.caldevik.fs.ServerLoad;
import dev.caldevik.models.Plugin;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.logging.Logger;

public interface Platform {
    String id();
    String pluginVersion();
    Logger logger();
    Path dataFolder();

    default Path serverRoot() {
        // Defaults to the process working directory, made absolute.
        return Path.of("").toAbsolutePath();
    }

    boolean everyTick(Runnable tick);
    ServerLoad.MainThread mainThread();
    CompletableFuture<?> runCommand(String command, Consumer<String> output);
    int onlinePlayers();
    int maxPlayers();
    List<Plugin> plugins(boolean details);
    ServerEnvironment environment();
    void messageAdmins(List<String> lines);
}
