/*
 * Runs the platform-independent plugin logic: start reads config.properties from the data folder,
 * hooks ServerLoad into every tick and, if update-url is set, schedules repeated update checks on
 * a background thread. A check that reads a version unlike the running one stores a one-line
 * banner, messages admins and exposes the banner through updates(). handleCommand checks the
 * caldevik.<sub> permission and answers status, plugins or run through the Sender.
 */
package dev.caldevik.core;

import dev.caldevik.fs.ServerLoad;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public final class CaldevikCore {
    private final Platform platform;
    private final ServerLoad load;
    /**
     * Written by the update-check thread and read by updates() from other threads, hence volatile;
     * it stays empty until a differing version is read.
     */
    private volatile List<String> banner = List.of();
    /**
     * Null when no update-url is set, which is why stop checks it.
     */
    private ScheduledExecutorService updateChecks;

    public record Updates(List<String> joinBanner) {}

    public CaldevikCore(Platform platform) {
        this.platform = platform;
        this.load = new ServerLoad(platform.mainThread());
    }

    /** The leading dotted numbers of a version, so "1.2.0-SNAPSHOT" gives "1.2.0". */
    public static String releaseVersion(String version) {
        // Text without a leading digit, such as "dev", doesn't match and is returned unchanged.
        return version.replaceFirst("^(\\d+(\\.\\d+)*).*", "$1");
    }

    public void start() {
        var settings = new Properties();
        // A missing or unreadable file is only logged, and every setting then takes its default
        // below.
        try (var in = Files.newBufferedReader(platform.dataFolder().resolve("config.properties"))) {
            settings.load(in);
        } catch (IOException e) {
            platform.logger().info("Default settings: " + e);
        }
        platform.everyTick(load::tick);
        String url = settings.getProperty("update-url", "");
        if (!url.isEmpty()) {
            long seconds = Long.parseLong(settings.getProperty("update-check-seconds", "21600"));
            updateChecks = Executors.newSingleThreadScheduledExecutor();
            // The first check runs at once, and each later one starts the given number of seconds
            // after the previous one finishes.
            updateChecks.scheduleWithFixedDelay(() -> checkForUpdate(url), 0, seconds, TimeUnit.SECONDS);
        }
        platform.logger().info("Caldevik " + platform.pluginVersion() + " started on " + platform.id());
    }

    public void stop() {
        if (updateChecks != null) updateChecks.shutdownNow();
    }

    public Updates updates() {
        return new Updates(banner);
    }

    private void checkForUpdate(String url) {
        try (var in = new Scanner(new URL(url).openStream())) {
            // Only the first line is used; an empty response throws and is logged below.
            String latest = in.nextLine().trim();
            // Plain string comparison: with 1.0.0 running, a file reading 1.1.0 sets the banner,
            // and every later check that still reads it sets and sends the banner again.
            if (latest.equals(platform.pluginVersion())) return;
            banner = List.of("Caldevik " + latest + " is out; this server runs " + platform.pluginVersion() + ".");
            platform.messageAdmins(banner);
        } catch (Exception e) {
            platform.logger().log(Level.WARNING, "Update check failed", e);
        }
    }

    public void handleCommand(Sender sender, String[] args) {
        String sub = args.length == 0 ? "" : args[0];
        // && binds tighter than ||, so run needs a command word after it; anything else, including
        // no arguments, gets the usage line.
        if (!(sub.equals("status") || sub.equals("plugins") || sub.equals("run") && args.length > 1)) {
            sender.sendMessage("Caldevik " + platform.pluginVersion() + " on " + platform.id()
                    + ": /caldevik status | plugins [details] | run <command>");
        } else if (!sender.hasPermission("caldevik." + sub)) {
            sender.sendMessage("You may not use /caldevik " + sub + ".");
        } else if (sub.equals("status")) {
            var env = platform.environment();
            // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is.
            sender.sendMessage(String.format(Locale.ROOT,
                    "%s %s, Minecraft %s: %d/%d players, %.1f TPS, main thread %.0f%% CPU", env.name(), env.version(),
                    env.minecraftVersion(), platform.onlinePlayers(), platform.maxPlayers(), load.tps(), load.cpu()));
        } else if (sub.equals("plugins")) {
            boolean details = args.length > 1 && args[1].equals("details");
            for (var p : platform.plugins(details)) {
                sender.sendMessage(p.name() + " " + p.version());
                if (!details) continue;
                detail(sender, "", p.description());
                detail(sender, "Authors: ", join(p.authors()));
                detail(sender, "Website: ", p.website());
                detail(sender, "Depends: ", join(p.depend()));
                detail(sender, "Soft depends: ", join(p.softDepend()));
            }
        } else {
            // For example, [run, say, hi] gives "say hi".
            String command = String.join(" ", List.of(args).subList(1, args.length));
            // Output lines go straight to the sender; a future that fails becomes one "Command
            // failed" message.
            platform.runCommand(command, sender::sendMessage).exceptionally(e -> {
                sender.sendMessage("Command failed: " + e.getMessage());
                return null;
            });
        }
    }

    private static void detail(Sender sender, String label, String value) {
        if (value != null && !value.isEmpty()) sender.sendMessage("  " + label + value);
    }

    private static String join(List<String> values) {
        // A null list stays null so detail skips it; an empty list joins to "" and is skipped too.
        return values == null ? null : String.join(", ", values);
    }
}
