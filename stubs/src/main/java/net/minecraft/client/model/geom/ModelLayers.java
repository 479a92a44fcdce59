// Stand-in for Minecraft's model layer names, only those the mod bakes (host stand-in).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation VEX =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("vex"), "main");

    private ModelLayers() {
    }
}
