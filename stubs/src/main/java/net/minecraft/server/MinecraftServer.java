// Stand-in for Minecraft's server: three levels over a SavedWorld, a task queue and the tick loop (host stand-in).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer implements CommandSource {
    private final SavedWorld savedWorld;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private boolean running = true;

    /** Stand-in: a server over the given saved world (a new SavedWorld is a fresh world). */
    public MinecraftServer(SavedWorld savedWorld) {
        this.savedWorld = savedWorld;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        this.playerList = new PlayerList(this);
    }

    /** Stand-in: the world this server loads from and saves to. */
    public SavedWorld getSavedWorld() { return savedWorld; }

    /** The registries handed to NBT (de)serialisation (the stand-in's empty RegistryAccess). */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    /** The console: permission 4, no entity, replies printed to stdout. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) { System.out.println(message.getString()); }

    @Override
    public boolean acceptsSuccess() { return true; }

    @Override
    public boolean acceptsFailure() { return true; }

    @Override
    public boolean shouldInformAdmins() { return false; }

    /** Queues the task; it runs on the next tickServer(). */
    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued tasks, then each level's tick (time, block entities, entities, tick events). */
    public void tickServer() {
        runQueuedTasks();
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick(() -> true);
    }

    private void runQueuedTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** Writes every level to the SavedWorld (blocks, block entity NBT, SavedData). */
    public void saveAllChunks() {
        for (ServerLevel level : levels.values()) level.save();
    }

    /** Stops the server: runs leftover tasks and saves the world. A new MinecraftServer on the same SavedWorld loads it. */
    public void stopServer() {
        if (!running) return;
        runQueuedTasks();
        saveAllChunks();
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
