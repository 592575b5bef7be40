// Stand-in for Minecraft 1.21.1: net.minecraft.util.Mth (only the members this mod calls).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static int floor(double v) { return (int) Math.floor(v); }
}
