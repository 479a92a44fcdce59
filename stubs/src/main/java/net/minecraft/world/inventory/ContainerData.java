// Stand-in for Minecraft's container data: a few ints a menu syncs to the client (host stand-in).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
