// Stand-in for Minecraft 1.21.1: net.minecraft.world.level.block.state.BlockState (only the members this mod calls).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    /**
     * Unlike Minecraft, cave and void air count as non-air.
     */
    public boolean isAir() { return block == Blocks.AIR; }

    @Override
    public String toString() { return block.toString(); }
}
