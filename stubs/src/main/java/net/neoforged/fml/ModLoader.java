// Stand-in for FML's loader: finds and constructs the mod, posts the loading events, starts the server, loads data.
package net.neoforged.fml;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.SavedWorld;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    /** This boot is a physical client with an integrated server. */
    public static final Dist DIST = Dist.CLIENT;

    private static IEventBus modBus;
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static final List<Object> MOD_INSTANCES = new ArrayList<>();
    private static DataResources data;
    private static List<Path> modRoots;
    @Nullable private static Path bootDatapack;
    private static SavedWorld savedWorld;
    private static MinecraftServer server;

    private ModLoader() {
    }

    /** Loads the mod and starts the server, once per JVM; later calls return the running server. */
    public static synchronized MinecraftServer boot(@Nullable Path datapackOrNull) {
        if (server != null) {
            return server;
        }
        modRoots = findModRoots();
        bootDatapack = datapackOrNull;
        List<Class<?>> classes = scanAnnotated(modRoots);
        modBus = BusBuilder.builder().build();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && List.of(mod.dist()).contains(DIST)) {
                construct(c, CONTAINERS.computeIfAbsent(mod.value(), id -> new ModContainer(id, modBus)));
            }
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            // The modid element is never read: each subscriber found on the roots is registered,
            // while FML ties it to the mod whose id it names.
            if (sub != null && List.of(sub.value()).contains(DIST)) {
                registerSubscriber(c, sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS);
            }
        }
        postRegistryEvents();
        modBus.post(new RegisterPayloadHandlersEvent());
        FMLClientSetupEvent setup = modBus.post(new FMLClientSetupEvent());
        // Queued work runs on this thread once every listener has seen the event, which keeps
        // FML's rule that enqueueWork tasks run on the main thread after dispatch.
        setup.runQueuedWork();
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());

        List<Path> dataRoots = new ArrayList<>(modRoots);
        if (datapackOrNull != null) {
            dataRoots.add(datapackOrNull);
        }
        data = new DataResources(dataRoots);
        savedWorld = new SavedWorld();
        return startServer();
    }

    /** The running server (null before boot). */
    @Nullable
    public static MinecraftServer server() {
        return server;
    }

    /** The mod event bus. */
    public static IEventBus modBus() {
        return modBus;
    }

    /** The container of a loaded mod, or null. */
    @Nullable
    public static ModContainer getModContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    /** Stand-in: the datapack folder later reloads and restarts read besides the mod's resources (null: the one given at boot). */
    public static synchronized void setDatapack(@Nullable Path datapackOrNull) {
        requireBooted();
        List<Path> dataRoots = new ArrayList<>(modRoots);
        Path pack = datapackOrNull != null ? datapackOrNull : bootDatapack;
        if (pack != null) {
            dataRoots.add(pack);
        }
        data = new DataResources(dataRoots);
    }

    /** Runs the data reload again (listeners from AddReloadListenerEvent, tags). */
    public static synchronized void reload() {
        requireBooted();
        reloadData();
    }

    /**
     * Stops the server (saving the world; the client leaves it) and starts a new one on the same world, posting
     * the server start events again. The mod stays loaded, so its static state outlives the restart.
     */
    public static synchronized MinecraftServer restart() {
        requireBooted();
        server.stopServer();
        FTBTeamsAPI.unloadManager();
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().leaveWorld();
        }
        return startServer();
    }

    private static MinecraftServer startServer() {
        server = new MinecraftServer(savedWorld);
        Minecraft.getInstance().setSingleplayerServer(server);
        FTBTeamsAPI.loadManager();
        reloadData();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    private static void reloadData() {
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        // Tags are bound before any listener runs, and each listener's reload then runs to
        // completion in turn, unlike Minecraft, whose reload listeners work through asynchronous
        // prepare and apply stages.
        data.bindTags();
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reload(data);
        }
    }

    private static void requireBooted() {
        if (server == null) {
            throw new IllegalStateException("ModLoader.boot(...) has not run");
        }
    }

    // ---- registries ----

    private static void postRegistryEvents() {
        // Vanilla content registers itself when these classes initialise.
        for (String name : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType")) {
            try {
                Class.forName(name, true, ModLoader.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Blocks, then items, then the other registries in their creation order.
        List<Registry<?>> order = new ArrayList<>();
        for (net.minecraft.resources.ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) {
            order.add(BuiltInRegistries.REGISTRY.get(id));
        }
        order.sort(java.util.Comparator.comparingInt(r -> r == BuiltInRegistries.BLOCK ? 0 : r == BuiltInRegistries.ITEM ? 1 : 2));
        for (Registry<?> registry : order) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
    }

    // ---- mod construction and subscribers ----

    private static void construct(Class<?> modClass, ModContainer container) {
        Constructor<?>[] ctors = modClass.getDeclaredConstructors();
        if (ctors.length != 1) {
            throw new IllegalStateException(modClass + " must have exactly one constructor");
        }
        Constructor<?> ctor = ctors[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) {
                args[i] = modBus;
            } else if (types[i] == ModContainer.class) {
                args[i] = container;
            } else if (types[i] == Dist.class) {
                args[i] = DIST;
            } else {
                throw new IllegalStateException(modClass + " constructor asks for unsupported " + types[i]);
            }
        }
        try {
            ctor.setAccessible(true);
            MOD_INSTANCES.add(ctor.newInstance(args));
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void registerSubscriber(Class<?> c, IEventBus bus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) {
                continue;
            }
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must be static with one Event parameter");
            }
            Class<Event> type = (Class<Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            bus.addListener(se.priority(), se.receiveCanceled(), type, event -> {
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException re) {
            throw re;
        }
        if (t instanceof Error err) {
            throw err;
        }
        throw new IllegalStateException(t);
    }

    // ---- classpath scan ----

    /** Classpath roots holding META-INF/neoforge.mods.toml; without one, every directory root but the stand-in's. */
    private static List<Path> findModRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            ClassLoader cl = ModLoader.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
                roots.add(rootOf(url, "META-INF/neoforge.mods.toml"));
            }
            if (roots.isEmpty()) {
                Path own = rootOf(ModLoader.class.getResource("ModLoader.class"), "net/neoforged/fml/ModLoader.class");
                for (URL url : Collections.list(cl.getResources(""))) {
                    Path p = Path.of(url.toURI());
                    if (!p.equals(own)) {
                        roots.add(p);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return List.copyOf(roots);
    }

    private static Path rootOf(URL url, String resource) throws IOException, URISyntaxException {
        if (url.getProtocol().equals("jar")) {
            String s = url.toString();
            Path jar = Path.of(new URL(s.substring("jar:".length(), s.indexOf("!/"))).toURI());
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(jar);
            } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(url.toURI());
            }
            return fs.getPath("/");
        }
        Path p = Path.of(url.toURI());
        for (int i = 0; i < resource.split("/").length; i++) {
            p = p.getParent();
        }
        return p;
    }

    private static final byte[] MOD_DESC = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUB_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);

    /** Classes under the roots that carry @Mod or @EventBusSubscriber (found in the class file, then loaded). */
    private static List<Class<?>> scanAnnotated(List<Path> roots) {
        List<Class<?>> found = new ArrayList<>();
        for (Path root : roots) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    byte[] bytes = Files.readAllBytes(f);
                    if (!contains(bytes, MOD_DESC) && !contains(bytes, SUB_DESC)) {
                        continue;
                    }
                    String rel = root.relativize(f).toString().replace('\\', '/');
                    String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
                    Class<?> c;
                    try {
                        c = Class.forName(name, false, ModLoader.class.getClassLoader());
                    } catch (ClassNotFoundException | LinkageError e) {
                        continue; // not a class of this root (e.g. a nested folder of the working directory)
                    }
                    if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(EventBusSubscriber.class)) {
                        found.add(c);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        LOGGER.debug("Mod classes found: {}", found);
        return found;
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
