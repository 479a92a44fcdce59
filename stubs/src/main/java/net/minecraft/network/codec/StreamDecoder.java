// Stand-in for Minecraft's network decoder half of a StreamCodec (host stand-in).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
