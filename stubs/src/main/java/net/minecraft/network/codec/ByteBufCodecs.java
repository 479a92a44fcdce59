// Stand-in for Minecraft's basic network codecs (host stand-in).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.Collection;
import java.util.function.IntFunction;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);

    /** Length as a varint, then each element. */
    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> elementCodec) {
        return StreamCodec.of((buf, values) -> {
            FriendlyByteBuf.writeVarInt(buf, values.size());
            for (V v : values) elementCodec.encode(buf, v);
        }, buf -> {
            int n = FriendlyByteBuf.readVarInt(buf);
            // Unlike Minecraft, which caps the capacity hint at 65536, the factory gets the raw
            // decoded count.
            C out = factory.apply(n);
            for (int i = 0; i < n; i++) out.add(elementCodec.decode(buf));
            return out;
        });
    }
}
