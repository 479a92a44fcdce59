// Stand-in for DataFixerUpper's map codec: only a typed handle here, blocks' codec() return it (host stand-in).
package com.mojang.serialization;

import java.util.function.Supplier;

public final class MapCodec<A> {
    private final Supplier<A> value;

    private MapCodec(Supplier<A> value) { this.value = value; }

    public static <A> MapCodec<A> unit(Supplier<A> value) { return new MapCodec<>(value); }

    @Override
    public String toString() { return "MapCodec[unit]"; }
}
