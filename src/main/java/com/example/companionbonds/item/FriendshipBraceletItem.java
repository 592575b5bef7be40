/*
 * Bracelet item whose only custom behaviour is its tooltip: three translated lines, in gray, dark
 * gray and italic light purple. A fourth id line appears only when advanced tooltips are turned on
 * (F3+H).
 */
package com.example.companionbonds.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class FriendshipBraceletItem extends Item {
    public FriendshipBraceletItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // These keys resolve through the language files, so tooltip wording is changed there, not
        // here.
        tooltipComponents.add(Component.translatable("tooltip.companion_bonds.bracelet.focus_sash").withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("tooltip.companion_bonds.bracelet.boost").withStyle(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.translatable("tooltip.companion_bonds.bracelet.promise").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        if (tooltipFlag.isAdvanced()) {
            tooltipComponents.add(Component.literal("Perfect Partners • friendship_bracelet").withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
