// Stand-in for Minecraft's registry: id <-> value map with tags (host stand-in).
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultIdOrNull) {
        this.key = key;
        this.defaultId = defaultIdOrNull;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * No frozen-registry check: registration works at any time, unlike the game after bootstrap.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** Unknown ids give the default value (air) for defaulted registries, else null. */
    public T get(ResourceLocation id) {
        T v = id == null ? null : byId.get(id);
        if (v == null && defaultId != null) v = byId.get(defaultId);
        return v;
    }

    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? defaultId : id;
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    public Collection<T> values() { return Collections.unmodifiableCollection(byId.values()); }

    public void bindTag(TagKey<T> tag, Collection<T> values) {
        tags.computeIfAbsent(tag, k -> Collections.newSetFromMap(new IdentityHashMap<>())).addAll(values);
    }

    public void clearTags() { tags.clear(); }

    public boolean isInTag(TagKey<T> tag, T value) {
        Set<T> s = tags.get(tag);
        return s != null && s.contains(value);
    }
}
