// Stand-in-only: the server data (mod resources + a datapack folder) seen by reload listeners, and the tags.
package net.neoforged.fml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DataResources implements ResourceManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataResources.class);
    /** Pack roots in load order (each holds a data/ folder); later ones override earlier ones. */
    private final List<Path> roots;

    public DataResources(List<Path> roots) {
        this.roots = List.copyOf(roots);
    }

    public List<Path> roots() {
        return roots;
    }

    @Override
    public Map<ResourceLocation, JsonElement> listJson(String folder) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        for (Path root : roots) {
            forEachJson(root, folder, (id, json) -> out.put(id, json));
        }
        return out;
    }

    private interface JsonSink {
        void accept(ResourceLocation id, JsonElement json);
    }

    private static void forEachJson(Path root, String folder, JsonSink sink) {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path nsDir : namespaces.sorted().toList()) {
                String ns = nsDir.getFileName().toString().replace("/", "");
                Path dir = nsDir.resolve(folder);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String rel = dir.relativize(file).toString().replace('\\', '/');
                        String path = rel.substring(0, rel.length() - ".json".length());
                        if (!ResourceLocation.isValidNamespace(ns) || !ResourceLocation.isValidPath(path)) {
                            LOGGER.error("Skipping file with invalid id: {}", file);
                            continue;
                        }
                        JsonElement json;
                        try (Reader reader = Files.newBufferedReader(file)) {
                            json = JsonParser.parseReader(reader);
                        } catch (RuntimeException e) {
                            LOGGER.error("Couldn't parse data file {}: {}", file, e.getMessage());
                            continue;
                        }
                        sink.accept(ResourceLocation.fromNamespaceAndPath(ns, path), json);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Binds item and entity type tags (data/<ns>/tags/item|entity_type) to the built-in registries. */
    public void bindTags() {
        BuiltInRegistries.ITEM.clearTags();
        BuiltInRegistries.ENTITY_TYPE.clearTags();
        Map<ResourceLocation, List<String>> items = new LinkedHashMap<>();
        // Vanilla: minecraft:logs holds the stand-in's logs.
        List<String> logs = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            // Only ids ending in _log join, so stems and wood, which vanilla's minecraft:logs also
            // takes in, stay out.
            if (id.getNamespace().equals("minecraft") && id.getPath().endsWith("_log")) {
                logs.add(id.toString());
            }
        }
        items.put(ResourceLocation.withDefaultNamespace("logs"), logs);
        collectTags("tags/item", items);
        bind(BuiltInRegistries.ITEM, Registries.ITEM, items);
        Map<ResourceLocation, List<String>> entities = new LinkedHashMap<>();
        collectTags("tags/entity_type", entities);
        bind(BuiltInRegistries.ENTITY_TYPE, Registries.ENTITY_TYPE, entities);
    }

    private void collectTags(String folder, Map<ResourceLocation, List<String>> into) {
        for (Path root : roots) {
            forEachJson(root, folder, (id, json) -> {
                JsonObject o = json.getAsJsonObject();
                List<String> entries = into.computeIfAbsent(id, k -> new ArrayList<>());
                if (o.has("replace") && o.get("replace").getAsBoolean()) {
                    entries.clear();
                }
                for (JsonElement e : o.getAsJsonArray("values")) {
                    if (e.isJsonObject()) {
                        JsonObject eo = e.getAsJsonObject();
                        boolean required = !eo.has("required") || eo.get("required").getAsBoolean();
                        entries.add((required ? "" : "?") + eo.get("id").getAsString());
                    } else {
                        entries.add(e.getAsString());
                    }
                }
            });
        }
    }

    private static <T> void bind(Registry<T> registry, net.minecraft.resources.ResourceKey<? extends Registry<T>> key,
                                 Map<ResourceLocation, List<String>> tags) {
        for (ResourceLocation tagId : tags.keySet()) {
            Set<T> values = new LinkedHashSet<>();
            resolve(registry, tags, tagId, values, new LinkedHashSet<>());
            registry.bindTag(TagKey.create(key, tagId), values);
        }
    }

    private static <T> void resolve(Registry<T> registry, Map<ResourceLocation, List<String>> tags, ResourceLocation tagId,
                                    Collection<T> into, Set<ResourceLocation> visiting) {
        if (!visiting.add(tagId)) {
            throw new IllegalStateException("Tag cycle at " + tagId);
        }
        for (String entry : tags.getOrDefault(tagId, List.of())) {
            boolean optional = entry.startsWith("?");
            String ref = optional ? entry.substring(1) : entry;
            if (ref.startsWith("#")) {
                ResourceLocation inner = ResourceLocation.parse(ref.substring(1));
                if (!tags.containsKey(inner)) {
                    if (optional) {
                        continue;
                    }
                    // A missing required tag throws and ends the whole bind, unlike Minecraft,
                    // which logs it and leaves only that tag unloaded.
                    throw new IllegalStateException("Tag " + tagId + " refers to missing tag #" + inner);
                }
                resolve(registry, tags, inner, into, visiting);
            } else {
                ResourceLocation id = ResourceLocation.parse(ref);
                if (!registry.containsKey(id)) {
                    if (optional) {
                        continue;
                    }
                    // An unknown required id also throws here, where Minecraft logs it and drops
                    // just that tag.
                    throw new IllegalStateException("Tag " + tagId + " refers to unknown " + id);
                }
                into.add(registry.get(id));
            }
        }
        visiting.remove(tagId);
    }
}
