// Stand-in for Minecraft 1.21.1: net.minecraft.server.Bootstrap (registers the vanilla blocks and items before any lookup).
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Blocks.init();
        Items.init();
    }
}
