// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.Items (the vanilla items this mod, its gift tables and the host use, registered by id).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Registers plain items with a stack size and nothing else, so food and other item properties are
 * absent, unlike Minecraft's items. Block items are added only for blocks already in the block
 * registry when this class loads, so Blocks must be loaded first; Minecraft's Items refers to each
 * block directly, which loads Blocks itself.
 */
public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item BEEF = register("beef", 64);
    public static final Item COOKED_BEEF = register("cooked_beef", 64);
    public static final Item PORKCHOP = register("porkchop", 64);
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", 64);
    public static final Item CHICKEN = register("chicken", 64);
    public static final Item COOKED_CHICKEN = register("cooked_chicken", 64);
    public static final Item MUTTON = register("mutton", 64);
    public static final Item COOKED_MUTTON = register("cooked_mutton", 64);
    public static final Item RABBIT = register("rabbit", 64);
    public static final Item COOKED_RABBIT = register("cooked_rabbit", 64);
    public static final Item COD = register("cod", 64);
    public static final Item COOKED_COD = register("cooked_cod", 64);
    public static final Item SALMON = register("salmon", 64);
    public static final Item COOKED_SALMON = register("cooked_salmon", 64);
    public static final Item POTATO = register("potato", 64);
    public static final Item BAKED_POTATO = register("baked_potato", 64);
    public static final Item KELP = register("kelp", 64);
    public static final Item DRIED_KELP = register("dried_kelp", 64);
    public static final Item ITEM_FRAME = register("item_frame", 64);

    /** Further vanilla items by id and stack size (gift tables name them by id). */
    private static final Object[][] OTHERS = {
        {"apple", 64}, {"bread", 64}, {"golden_carrot", 64}, {"golden_apple", 64}, {"coal", 64}, {"blaze_powder", 64},
        {"blaze_rod", 64}, {"prismarine_shard", 64}, {"nautilus_shell", 64}, {"wheat_seeds", 64}, {"sweet_berries", 64},
        {"redstone", 64}, {"raw_copper", 64}, {"glowstone_dust", 64}, {"gold_ingot", 64}, {"iron_nugget", 64}, {"leather", 64},
        {"iron_ingot", 64}, {"diamond", 64}, {"spider_eye", 64}, {"slime_ball", 64}, {"fermented_spider_eye", 64}, {"flint", 64},
        {"clay_ball", 64}, {"gold_nugget", 64}, {"emerald", 64}, {"feather", 64}, {"string", 64}, {"phantom_membrane", 64},
        {"lapis_lazuli", 64}, {"sugar", 64}, {"amethyst_shard", 64}, {"honeycomb", 64}, {"quartz", 64}, {"bone", 64},
        {"ink_sac", 64}, {"glow_ink_sac", 64}, {"raw_gold", 64}, {"raw_iron", 64}, {"snowball", 16}, {"ender_pearl", 16},
        {"cake", 1}
    };

    static {
        for (Object[] entry : OTHERS) register((String) entry[0], (Integer) entry[1]);
        // Vanilla gives (nearly) every block an item under the block's id.
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet().toArray(new ResourceLocation[0])) {
            Block block = BuiltInRegistries.BLOCK.get(id);
            if (!BuiltInRegistries.ITEM.containsKey(id)) Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
        }
    }

    private Items() {}

    private static Item register(String path, int maxStack) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(path), new Item(new Item.Properties().stacksTo(maxStack)));
    }

    /** Loads this class, registering its items. */
    public static void init() {}
}
