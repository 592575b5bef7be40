/*
 * Defines the Contest Journal item: using it makes the server send the player a payload carrying
 * the journal guide's serialized pages, and its tooltip adds two translated lines.
 */
package com.example.companionbonds.item;

import com.example.companionbonds.network.OpenJournalGuidePayload;
import com.example.companionbonds.system.JournalGuide;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/** The Contest Journal: using it opens the journal guide, as /companionbonds guide does. */
public class ContestJournalItem extends Item {
    public ContestJournalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server sends, and only to a ServerPlayer; the client-side call skips this, so
        // the guide is opened once per use.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new OpenJournalGuidePayload(JournalGuide.serializedPages()));
        }
        // The stack is returned unchanged, so the journal is never used up; sidedSuccess reports
        // success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Both tooltip lines come from translation keys, the second in a darker gray.
        tooltipComponents.add(Component.translatable("tooltip.companion_bonds.contest_journal.use").withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("tooltip.companion_bonds.contest_journal.command").withStyle(ChatFormatting.DARK_GRAY));
    }
}
