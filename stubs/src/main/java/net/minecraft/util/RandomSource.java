// Stand-in for Minecraft's random source (host stand-in).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random r = new Random();
        return new RandomSource() {
            @Override
            public float nextFloat() { return r.nextFloat(); }

        };
    }

    float nextFloat();

}
