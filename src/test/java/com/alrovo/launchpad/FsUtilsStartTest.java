package com.alrovo.launchpad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;

/** Boots the mod through the stand-in's loader and answers console commands, as the start does. */
public class FsUtilsStartTest {

    /** Runs one console command and returns its reply lines, failures prefixed with "!". */
    public static List<String> console(String command) {
        MinecraftServer server = ModLoader.boot(null);
        List<String> replies = new ArrayList<>();
        CommandSource collector = new CommandSource() {
            @Override public void sendSystemMessage(Component message) { replies.add(message.getString()); }
            @Override public boolean acceptsSuccess() { return true; }
            @Override public boolean acceptsFailure() { return true; }
            @Override public boolean shouldInformAdmins() { return false; }
        };
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSource(collector), command);
        return replies;
    }

    @Test
    void consoleCommandsAnswerThroughTheRegisteredDispatcher() {
        assertEquals(List.of("Loaded summoning altar recipe ids (1):", " - fsutils:demo"),
                console("/fsutils altar list_recipes"));
        List<String> scaling = console("/fsutils progressive scaling");
        assertTrue(String.join("\n", scaling).contains("1.07^√kills; attack = vanilla × 1.09^√kills"), scaling.toString());
        assertTrue(String.join("\n", scaling).contains("radius (blocks): 128"), scaling.toString());
        assertEquals(List.of("No kill stats yet."), console("/fsutils progressive kills all"));
        // The console is no player, so the caller's own kills fail with the mod's message.
        assertEquals(List.of("Run as a player to see your progression id’s kills."), console("/fsutils progressive kills"));
        assertTrue(console("/nope").get(0).startsWith("Unknown or incomplete command"));
    }
}
