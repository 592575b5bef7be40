// Stand-in for Minecraft 1.21.1: net.minecraft.util.RandomSource (only the members this mod calls).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long nextLong();
    float nextFloat();
    double nextDouble();

    static RandomSource create() {
        Random r = new Random();
        return new RandomSource() {
            public long nextLong() { return r.nextLong(); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
        };
    }
}
