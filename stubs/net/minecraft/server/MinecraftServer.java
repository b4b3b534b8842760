// Stand-in for the Minecraft server.
package net.minecraft.server;

import java.io.*;
import java.util.List;
import java.util.concurrent.*;

import net.minecraft.commands.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.*;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.*;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

public class MinecraftServer {
    private final Commands commands = new Commands();
    private final PlayerList players = new PlayerList(new CopyOnWriteArrayList<>());

    public record PlayerList(List<ServerPlayer> m_11314_) {
        public int m_11310_() {
            return 20;
        }
    }

    public void execute(Runnable task) {
        // Runs the task at once on the calling thread, whereas Minecraft's server queues tasks
        // from other threads for its own thread.
        task.run();
    }

    public Commands m_129892_() {
        return commands;
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(message -> System.out.println(message.getString()), 4);
    }

    public int m_7416_() {
        return players.m_11314_().size();
    }

    public PlayerList m_6846_() {
        return players;
    }

    public String m_7630_() {
        return "1.20.1";
    }

    public boolean m_6102_() {
        return true;
    }

    public void run(BufferedReader console) throws InterruptedException {
        var bus = MinecraftForge.EVENT_BUS;
        bus.post(new RegisterCommandsEvent(commands));
        bus.post(new ServerStartedEvent(this));
        var lines = new LinkedBlockingQueue<String>();
        var reader = new Thread(() -> {
            console.lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            // A fixed 50 ms sleep per tick, whereas Minecraft's loop schedules ticks against
            // elapsed time and catches up when behind.
            Thread.sleep(50);
            String line = lines.isEmpty() ? "" : lines.take().trim();
            if (line.equals("stop")) break;
            String[] words = line.split(" ", 2);
            var player = players.m_11314_().stream().filter(p -> p.name().equals(words[0])).findFirst();
            if (words[0].equals("join")) {
                String[] join = words[1].split(" ");
                var joined = new ServerPlayer(join[0], Integer.parseInt(join[1]));
                players.m_11314_().add(joined);
                bus.post(new PlayerEvent.PlayerLoggedInEvent(joined));
            } else if (player.isPresent() && words.length > 1) {
                commands.m_230957_(player.get().m_20203_(), words[1]);
            } else if (!line.isEmpty()) {
                commands.m_230957_(m_129893_(), line);
            }
            bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
        bus.post(new ServerStoppingEvent());
    }

    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length; i += 2) {
            Class<?> mod = Class.forName(args[i]);
            ModList.get().getMods().add(ModList.info(mod.getAnnotation(Mod.class).value(), args[i + 1]));
            mod.getDeclaredConstructor().newInstance();
        }
        new MinecraftServer().run(new BufferedReader(new InputStreamReader(System.in)));
    }
}
