/*
 * Records short text memories for companion Pokemon and shows them back to the player. tryMemory
 * throttles memory moments with a per-Pokemon and a per-player cooldown, both measured in game
 * ticks, then logs, messages and rewards the moment. addMemory keeps a timestamped log capped in
 * length, which showMemoryLog prints tail-first, and recordBracelet logs straight to it without
 * the cooldowns.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.contest.ContestRibbonBridge;
import com.example.companionbonds.data.PlayerBondState;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.util.Particles;
import com.example.companionbonds.util.PokemonUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class MemorySystem {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private MemorySystem() {}

    /**
     * Both cooldowns must have elapsed; e.g. with a per-Pokemon cooldown of 6000, a last memory at
     * 1000 and now at 5000, it returns false. Both timestamps are set together, so one memory also
     * blocks other Pokemon of the same player for the global cooldown.
     */
    public static boolean tryMemory(ServerPlayer player, PokemonEntity entity, String kind, Component text) {
        if (!CompanionBonds.CONFIG.memories.enableMemoryMoments || CompanionBonds.DATA == null) return false;
        Pokemon pokemon = entity.getPokemon();
        PokemonBondState pstate = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        PlayerBondState plstate = CompanionBonds.DATA.player(player.getUUID());
        long now = player.level().getGameTime();
        if (now - pstate.lastMemoryTick < CompanionBonds.CONFIG.memories.perPokemonCooldownTicks) return false;
        if (now - plstate.lastMemoryTick < CompanionBonds.CONFIG.memories.globalCooldownTicks) return false;
        pstate.lastMemoryTick = now;
        plstate.lastMemoryTick = now;
        // The cooldowns are spent even when addMemory skips logging because the log is disabled.
        addMemory(pstate, text.getString());
        if (CompanionMessages.shouldShow(entity.getPokemon())) {
            PokemonUtil.send(player, CompanionBonds.CONFIG.visuals.showMessagesInActionBar, Component.literal(text.getString()).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        Particles.memory(entity);
        AdvancementHelper.grant(player, "memory_shared");
        return true;
    }

    public static void addMemory(PokemonBondState state, String text) {
        if (!CompanionBonds.CONFIG.memories.enableMemoryLog) return;
        // Entries are stamped with the server's real-world local clock, not game time.
        String line = FORMAT.format(LocalDateTime.now()) + " — " + text;
        state.memories.add(line);
        // Keep only the newest entries.
        while (state.memories.size() > CompanionBonds.CONFIG.memories.maxMemoriesPerPokemon) {
            state.memories.remove(0);
        }
    }

    public static void showMemoryLog(ServerPlayer player, PokemonEntity entity) {
        PokemonBondState state = CompanionBonds.DATA.pokemon(entity.getPokemon().getUuid());
        String name = PokemonUtil.displayName(entity.getPokemon());
        if (state.memories == null || state.memories.isEmpty()) {
            PokemonUtil.send(player, false, Component.translatable("message.companion_bonds.no_memories", name).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            return;
        }
        PokemonUtil.send(player, false, Component.translatable("message.companion_bonds.memory_title", name).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        // Show at most the last 8 memories.
        int max = Math.max(0, state.memories.size() - 8);
        for (int i = max; i < state.memories.size(); i++) {
            PokemonUtil.send(player, false, Component.literal(" • " + state.memories.get(i)).withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Increments the bracelet count before the ribbon sync so ribbons see the new total, then logs
     * a memory directly, with no cooldown, chat message or particles.
     */
    public static void recordBracelet(Pokemon pokemon) {
        if (CompanionBonds.DATA == null || pokemon == null) return;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        state.braceletActivations++;
        ContestRibbonBridge.syncProgressRibbons(pokemon, state);
        addMemory(state, PokemonUtil.displayName(pokemon) + " toughed it out so you wouldn’t feel sad.");
    }
}
