// Stand-in for Minecraft 1.21.1: net.minecraft.core.component.DataComponentType (a typed key for item stack data).
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
