// Stand-in for Minecraft's long NBT tag (host stand-in).
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    public static LongTag valueOf(long value) { return new LongTag(value); }

    @Override
    public long getAsLong() { return value; }

    @Override
    public byte getId() { return TAG_LONG; }
}
