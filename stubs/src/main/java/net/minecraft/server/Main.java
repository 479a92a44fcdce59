// Stand-in for Minecraft's server start: boots the loader, then runs console commands read from stdin.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.fml.ModLoader;

public final class Main {
    private Main() {
    }

    /** Args: optional datapack folder (holding data/). Each stdin line is a console command ('/' optional). */
    public static void main(String[] args) throws IOException {
        Path datapack = null;
        if (args.length > 0) {
            datapack = Path.of(args[0]);
            if (!Files.isDirectory(datapack)) {
                System.err.println("Not a datapack folder: " + datapack);
                System.exit(2);
            }
        }
        MinecraftServer server = ModLoader.boot(datapack);
        System.out.println("Server started; reading console commands from stdin.");
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Commands run on this thread as each line arrives, with no tick loop between them, unlike
        // the game, where a console thread queues input for a ticking server.
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) {
                continue;
            }
            server = ModLoader.server();
            CommandSourceStack source = server.createCommandSourceStack();
            try {
                server.getCommands().performPrefixedCommand(source, line.startsWith("/") ? line : "/" + line);
            } catch (RuntimeException e) {
                System.out.println("Command failed: " + e);
            }
            System.out.flush();
        }
        ModLoader.server().stopServer();
    }
}
