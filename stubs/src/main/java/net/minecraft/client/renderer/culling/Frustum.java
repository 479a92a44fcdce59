// Stand-in for Minecraft's view frustum: a distance check around the camera (host stand-in).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Frustum {
    private final Vec3 camera;
    private final double range;

    /** Stand-in: everything within range blocks of the camera is visible. */
    public Frustum(Vec3 camera, double range) {
        this.camera = camera;
        this.range = range;
    }

    public boolean isVisible(AABB box) {
        double dx = Math.max(0, Math.max(box.minX - camera.x, camera.x - box.maxX));
        double dy = Math.max(0, Math.max(box.minY - camera.y, camera.y - box.maxY));
        double dz = Math.max(0, Math.max(box.minZ - camera.z, camera.z - box.maxZ));
        return dx * dx + dy * dy + dz * dz <= range * range;
    }
}
