// Stand-in for Minecraft's network encoder half of a StreamCodec (host stand-in).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
