/*
 * Builds one hover text component for a Pokemon from its bond state, reading values and formatting
 * through ContestStatManager. Lines are appended in a fixed order: title line, saved mark, master
 * and memory ribbons, a bold conditions heading, a stat grid with two stats per row and Tough on
 * its own row, then totals, selected effect, message setting and bracelet status. When the data
 * store is absent, the state is null, so stats show 0 and the totals, effect and message lines are
 * left out.
 */
package com.example.companionbonds.contest;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.system.FriendshipBraceletLogic;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds hover text summarizing permanent ribbons, live contest progress
 * and the currently selected effect.
 */
public final class ContestTooltipBuilder {
    private ContestTooltipBuilder() {
    }

    /**
     * Creates the hover tooltip: title line, permanent ribbons, bold condition heading,
     * stat grid, totals, selected effect, message setting and bracelet line.
     */
    public static MutableComponent hover(Pokemon pokemon, String ownerName) {
        // A null state is handled downstream: titleLine falls back to the partner line,
        // titleForState returns null and valueText reads 0.
        PokemonBondState state = CompanionBonds.DATA == null
                ? null : CompanionBonds.DATA.pokemon(pokemon.getUuid());
        MutableComponent tooltip = Component.literal("✦ ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(ContestStatManager.titleLine(pokemon, state, ownerName))
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
        // The mark line appears only when both the permanent mark and the title suffix are stored.
        ContestTitle saved = ContestStatManager.titleForState(state);
        if (saved != null) {
            tooltip.append(Component.literal("\n🎀 ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(saved.markName()).withStyle(ChatFormatting.WHITE));
        }
        if (state != null && state.companionMasterRibbon) {
            tooltip.append(Component.literal("\n★ ").withStyle(ChatFormatting.GOLD))
                    .append(Component.literal("Contest Master Ribbon").withStyle(ChatFormatting.GOLD));
        }
        if (state != null && state.contestMemoryRibbon) {
            tooltip.append(Component.literal("\n✦ ").withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(Component.literal("Contest Memory Ribbon").withStyle(ChatFormatting.LIGHT_PURPLE));
        }

        // The blank line separates the ribbon block from the stat grid.
        tooltip.append(Component.literal("\n\n❖ Contest Conditions")
                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD));
        tooltip.append(Component.literal("\n"));
        appendStatLine(tooltip, state, ContestStat.COOL, ContestStat.BEAUTY);
        tooltip.append(Component.literal("\n"));
        appendStatLine(tooltip, state, ContestStat.CUTE, ContestStat.SMART);
        tooltip.append(Component.literal("\n"));
        // Tough is the fifth stat and sits alone on the last grid row.
        tooltip.append(statComponent(state, ContestStat.TOUGH));
        if (state != null) {
            // The "/5" is fixed text matching the five ContestStat constants that the manager
            // iterates.
            tooltip.append(Component.literal("\n\nMaxed: "
                    + ContestStatManager.maxedCount(state) + "/5")
                    .withStyle(ChatFormatting.GRAY));
            tooltip.append(Component.literal("  Total: "
                    + ContestStatManager.total(state) + "/" + ContestStat.TOTAL_MAX_VALUE)
                    .withStyle(ChatFormatting.DARK_GRAY));
            // ContestEffect.selected works out the effect to show from the state, so it needs the
            // non-null state checked above.
            ContestEffect selected = ContestEffect.selected(state);
            tooltip.append(Component.literal("\n" + selected.symbol + " Effect: ")
                    .withStyle(selected.color))
                    .append(Component.literal(selected.displayName)
                            .withStyle(selected.color, ChatFormatting.BOLD));
            tooltip.append(Component.literal("\nMessages: "
                    + (state.companionMessagesMuted ? "Off" : "On"))
                    .withStyle(state.companionMessagesMuted
                            ? ChatFormatting.GRAY : ChatFormatting.AQUA));
        }
        // The bracelet line depends only on the Pokemon, so it can appear even when no bond state
        // is available.
        if (FriendshipBraceletLogic.hasBracelet(pokemon)) {
            tooltip.append(Component.literal("\n♥ Bracelet: ").withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(Component.literal("Friendship Bracelet")
                            .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
        }
        return tooltip;
    }

    private static void appendStatLine(MutableComponent tooltip,
                                       PokemonBondState state,
                                       ContestStat left, ContestStat right) {
        tooltip.append(statComponent(state, left));
        tooltip.append(Component.literal("     "));
        tooltip.append(statComponent(state, right));
    }

    private static MutableComponent statComponent(PokemonBondState state,
                                                  ContestStat stat) {
        // Names are padded to six characters so the values in the two-column rows line up.
        return Component.literal(stat.symbol + " " + pad(stat.displayName, 6) + " "
                + ContestStatManager.valueText(state, stat)).withStyle(stat.color);
    }

    private static String pad(String value, int length) {
        // Names already six characters or longer are returned unchanged. A four-character name
        // gets two trailing spaces.
        if (value.length() >= length) return value;
        return value + " ".repeat(length - value.length());
    }
}
