// Stand-in for Minecraft 1.21.1: net.minecraft.core.component.DataComponents (only the members this mod calls).
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");

    private DataComponents() {}
}
