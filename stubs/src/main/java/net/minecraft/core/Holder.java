// Stand-in for Minecraft's registry holder (a reference to a registered value) (host stand-in).
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

}
