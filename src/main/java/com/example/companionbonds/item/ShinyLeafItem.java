/*
 * Defines the Shiny Leaf item, which adds only tooltip text: a gray line and an italic green line
 * from translation keys.
 */
package com.example.companionbonds.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ShinyLeafItem extends Item {
    public ShinyLeafItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("tooltip.companion_bonds.shiny_leaf.use").withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("tooltip.companion_bonds.shiny_leaf.crown").withStyle(ChatFormatting.GREEN, ChatFormatting.ITALIC));
        // The literal dark-gray line appears only when advanced tooltips are enabled and is never
        // translated.
        if (tooltipFlag.isAdvanced()) {
            tooltipComponents.add(Component.literal("Perfect Partners • shiny_leaf").withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
