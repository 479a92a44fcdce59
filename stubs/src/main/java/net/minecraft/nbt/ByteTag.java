// Stand-in for Minecraft's byte NBT tag (host stand-in).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    @Override
    public long getAsLong() { return value; }

    @Override
    public byte getId() { return TAG_BYTE; }
}
