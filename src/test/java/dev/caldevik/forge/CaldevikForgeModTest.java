/*
 * Plays a scripted server session against the stubs: it adds a mod, writes a config whose update
 * URL is a local file holding 1.1.0 and checked every 4 seconds, captures standard output, feeds
 * console lines, and compares the printed transcript.
 */
package dev.caldevik.forge;

import static org.junit.Assert.assertEquals;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;
import org.junit.Test;

public class CaldevikForgeModTest {
    @Test
    public void serverSession() throws Exception {
        // The dependency flags yield the expected "Depends: m" and "Soft depends: o" lines, with
        // forge left out.
        ModList.get().getMods().add(new IModInfo("connybridge", "Conny", " d ", ModList.info("", "1.0.0-SNAPSHOT")
                .getVersion(), Optional.of(new URL("http://u")), key -> Optional.of("a"), List.of(
                new IModInfo.ModVersion("forge", true), new IModInfo.ModVersion("m", true),
                new IModInfo.ModVersion("o", false))));
        new CaldevikForgeMod();
        var config = Files.createDirectories(Path.of("config/connybridge")).resolve("config.properties");
        Files.writeString(config, "update-check-seconds=4\nupdate-url="
                + Files.writeString(Path.of("target/latest"), "1.1.0").toUri());
        var out = new ByteArrayOutputStream();
        var stdout = System.out;
        System.setOut(new PrintStream(out));
        var server = new MinecraftServer();
        server.m_129892_().register(Commands.m_82127_("boom").executes(c -> 1 / 0));
        // Two joins and 98 blank lines make 100 ticks before status, so ServerLoad has a TPS
        // value; G's run attempt is expected to be refused.
        server.run(new BufferedReader(new StringReader("\n\njoin Op 3\njoin G 2\n" + "\n".repeat(96)
                + "caldevik status\ncaldevik plugins details\ncaldevik run §afoo\ncaldevik run boom\n"
                + "G /caldevik run x\ncaldevik\nstop\n")));
        // Dispatches "caldevik" once more through the console source after the session, giving the
        // final usage line.
        server.m_129892_().m_230957_(server.m_129893_(), "caldevik");
        System.setOut(stdout);
        Files.delete(config);
        // Expected twice: the immediate check plus the one 4 seconds later, since the session
        // lasts over 100 ticks of 50 ms.
        String banner = "[to Op] Caldevik 1.1.0 is out; this server runs 1.0.0.\n";
        // The regex cuts the varying TPS and CPU text to the end of the output.
        assertEquals(banner + banner + "Forge 47.3.0, Minecraft 1.20.1: 2/20 players\nminecraft 1.20.1\n"
                + "forge 47.3.0\nConny 1.0.0-SNAPSHOT\n  d\n  Authors: a\n  Website: http://u\n"
                + "  Depends: m\n  Soft depends: o\nUnknown command: foo\nCommand failed: / by zero\n"
                + "[to G] You may not use /caldevik run.\n"
                + "Caldevik 1.0.0 on forge: /caldevik status | plugins [details] | run <command>\n",
                out.toString().replaceFirst(", 1\\d\\.\\d TPS.*", ""));
    }
}
