// Stand-in for Minecraft's shape query context (host stand-in).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() { };

    static CollisionContext empty() {
        return EMPTY;
    }
}
