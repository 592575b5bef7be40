// Stand-in for Minecraft 1.21.1: net.minecraft.world.level.block.Blocks (the blocks this mod and the host use, registered by id).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Each block here is a bare Block with no properties or states, unlike Minecraft's blocks, and
 * only the listed ids exist.
 */
public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block DIRT = register("dirt");
    public static final Block CRAFTING_TABLE = register("crafting_table");
    public static final Block ENCHANTING_TABLE = register("enchanting_table");
    public static final Block ANVIL = register("anvil");
    public static final Block CHIPPED_ANVIL = register("chipped_anvil");
    public static final Block DAMAGED_ANVIL = register("damaged_anvil");
    public static final Block BARREL = register("barrel");
    public static final Block BLAST_FURNACE = register("blast_furnace");
    public static final Block BREWING_STAND = register("brewing_stand");
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table");
    public static final Block CAULDRON = register("cauldron");
    public static final Block COMPOSTER = register("composter");
    public static final Block FLETCHING_TABLE = register("fletching_table");
    public static final Block GRINDSTONE = register("grindstone");
    public static final Block LECTERN = register("lectern");
    public static final Block LOOM = register("loom");
    public static final Block SMITHING_TABLE = register("smithing_table");
    public static final Block SMOKER = register("smoker");
    public static final Block STONECUTTER = register("stonecutter");
    public static final Block FURNACE = register("furnace");

    private static final String[] OTHERS = {
        "bedrock", "stone", "cobblestone", "deepslate", "sand", "gravel", "oak_log", "oak_planks", "oak_leaves", "chest", "packed_ice", "blue_ice",
        "coal_ore", "deepslate_coal_ore", "iron_ore", "deepslate_iron_ore", "copper_ore", "deepslate_copper_ore",
        "gold_ore", "deepslate_gold_ore", "redstone_ore", "deepslate_redstone_ore", "emerald_ore", "deepslate_emerald_ore",
        "lapis_ore", "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore", "nether_gold_ore", "nether_quartz_ore"
    };

    static {
        for (String id : OTHERS) register(id);
    }

    private Blocks() {}

    private static Block register(String path) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(path), new Block());
    }

    /** Loads this class, registering its blocks. */
    public static void init() {}
}
