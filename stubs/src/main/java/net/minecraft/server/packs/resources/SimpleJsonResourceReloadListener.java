// Stand-in for Minecraft's JSON reload listener: prepare = ResourceManager#listJson(directory), then apply (host stand-in).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        // The Gson argument is ignored here; ResourceManager.listJson does the parsing instead.
        this.directory = directory;
    }

    @Override
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        return resourceManager.listJson(directory);
    }
}
