// Stand-in for Minecraft's data resource manager; stand-in API: listJson(folder) = parsed data/<ns>/<folder>/**/*.json keyed <ns>:<path without .json> (host stand-in).
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Every data/<ns>/<folder>/**&#47;*.json (mod resources, then datapack overriding), id = ns:relative path minus ".json". */
    Map<ResourceLocation, JsonElement> listJson(String folder);
}
