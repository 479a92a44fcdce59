// Stand-in for Minecraft's double NBT tag (host stand-in).
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    /**
     * getAsInt wraps values past the int range here; the game clamps them.
     */
    @Override
    public long getAsLong() { return (long) Math.floor(value); }

    @Override
    public double getAsDouble() { return value; }

    @Override
    public String getAsString() { return value + "d"; }

    @Override
    public boolean equals(Object o) { return o instanceof DoubleTag d && Double.compare(d.value, value) == 0; }

    @Override
    public int hashCode() { return Double.hashCode(value); }

    @Override
    public byte getId() { return TAG_DOUBLE; }
}
