// Stand-in for Minecraft's reload listener; stand-in API: reload(ResourceManager) runs it synchronously (host stand-in).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager);
}
