// Stand-in for Minecraft's numeric NBT tag base (host stand-in).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public double getAsDouble() { return getAsLong(); }

    public byte getAsByte() { return (byte) getAsLong(); }

    public int getAsInt() { return (int) getAsLong(); }

    /**
     * Bytes and longs print without the game's SNBT suffixes b and L.
     */
    @Override
    public String getAsString() { return String.valueOf(getAsLong()); }

    @Override
    public Tag copy() { return this; }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.getId() == getId() && n.getAsLong() == getAsLong();
    }

    @Override
    public int hashCode() { return Long.hashCode(getAsLong()) * 31 + getId(); }

    @Override
    public String toString() { return getAsString(); }
}
