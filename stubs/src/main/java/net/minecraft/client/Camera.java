// Stand-in for Minecraft's camera: a position and a rotation (host stand-in).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public Vec3 getPosition() {
        return position;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    /** Stand-in: places the camera. */
    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Stand-in: turns the camera (degrees). */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
