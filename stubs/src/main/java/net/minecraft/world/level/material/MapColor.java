// Stand-in for Minecraft's map colour of a block (host stand-in).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor METAL = new MapColor(6, 0xA7A7A7);
    public static final MapColor FIRE = new MapColor(4, 0xFF0000);
    public static final MapColor SAND = new MapColor(2, 0xF7E9A3);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor COLOR_PURPLE = new MapColor(24, 0x7F3FB2);

    public final int id;
    public final int col;

    /**
     * No 0 to 63 id check or by-id table here, unlike Minecraft's.
     */
    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
