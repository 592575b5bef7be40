/*
 * Defines the Shiny Crown item, whose only behavior is its tooltip: a gold line and an italic gray
 * line from translation keys.
 */
package com.example.companionbonds.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ShinyCrownItem extends Item {
    public ShinyCrownItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("tooltip.companion_bonds.shiny_crown.earned").withStyle(ChatFormatting.GOLD));
        tooltipComponents.add(Component.translatable("tooltip.companion_bonds.shiny_crown.certificate").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // With advanced tooltips on (F3+H), a fixed, untranslated dark-gray line is added as well.
        if (tooltipFlag.isAdvanced()) {
            tooltipComponents.add(Component.literal("Perfect Partners • shiny_crown").withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
