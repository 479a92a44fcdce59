// Stand-in for Minecraft's player skin: only its texture (host stand-in).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
}
