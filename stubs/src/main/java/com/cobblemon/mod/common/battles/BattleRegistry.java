// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.battles.BattleRegistry (the open battles; here also a small runner for wild battles).
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.pokemon.helditem.HeldItemManager;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.PartyPokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * A wild battle here is the player's one Pokémon on the field; the wild side only deals hits.
 * `knockOut` is a hit equal to the Pokémon's current HP, with Showdown's Focus Sash rule.
 */
public final class BattleRegistry {
    private static final Map<UUID, PokemonBattle> BY_PLAYER = new HashMap<>();

    private BattleRegistry() {}

    private static final class PlayerBattleActor extends BattleActor implements EntityBackedBattleActor<ServerPlayer> {
        private final ServerPlayer player;

        private PlayerBattleActor(ServerPlayer player, BattlePokemon battlePokemon) {
            super(List.of(battlePokemon));
            this.player = player;
        }

        @Override
        public ServerPlayer getEntity() {
            return player;
        }
    }

    /**
     * Starts a wild battle with that party slot (1-based), sending the Pokémon out beside the player if it isn't out,
     * and fires BATTLE_STARTED_POST. If that Pokémon is already in the player's open battle, that battle is returned.
     * Null for an empty slot, a fainted Pokémon, or a player already battling with another Pokémon.
     */
    public static PokemonBattle startWildBattle(ServerPlayer player, int slot) {
        PartyPokemon pokemon = (PartyPokemon) Cobblemon.INSTANCE.getStorage().getParty(player).get(slot - 1);
        if (pokemon == null || pokemon.isFainted()) return null;
        PokemonBattle open = BY_PLAYER.get(player.getUUID());
        if (open != null) return fieldPokemon(open).getOriginalPokemon() == pokemon ? open : null;
        if (pokemon.getEntity() == null
                && pokemon.sendOut(player.serverLevel(), new Vec3(player.getX() + 1.0, player.getY(), player.getZ())) == null) {
            return null;
        }
        PokemonBattle battle = new PokemonBattle(List.of(new PlayerBattleActor(player, new BattlePokemon(pokemon))));
        BY_PLAYER.put(player.getUUID(), battle);
        CobblemonEvents.BATTLE_STARTED_POST.emit(new BattleStartedEvent.Post(battle));
        return battle;
    }

    /** The player wins the open battle: BATTLE_VICTORY with the player's actor as winner, then the battle ends. */
    public static boolean win(ServerPlayer player) {
        PokemonBattle battle = BY_PLAYER.get(player.getUUID());
        if (battle == null) return false;
        CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(battle, battle.getActors()));
        end(player.getUUID(), battle);
        return true;
    }

    /**
     * The player's Pokémon takes a hit equal to its current HP. A held Focus Sash (as the held item managers report it)
     * leaves it at 1 HP when it was at full HP and the sash wasn't used in this battle: the manager gets the
     * "-enditem" line and the battle goes on (true). Otherwise it faints and the battle ends (false).
     */
    public static boolean knockOut(ServerPlayer player) {
        PokemonBattle battle = BY_PLAYER.get(player.getUUID());
        if (battle == null) return false;
        BattlePokemon battlePokemon = fieldPokemon(battle);
        Pokemon pokemon = battlePokemon.getEffectedPokemon();
        int hp = battlePokemon.getHealth();
        HeldItemManager manager = battlePokemon.getHeldItemManager();
        if ("focussash".equals(battlePokemon.getHeldItemId()) && !battlePokemon.isHeldItemUsed()
                && hp > 1 && hp == battlePokemon.getMaxHealth()) {
            pokemon.setCurrentHealth(1);
            battlePokemon.markHeldItemUsed();
            String name = pokemon.getDisplayName(false).getString();
            manager.handleEndInstruction(battlePokemon, battle, new BattleMessage("|-enditem|p1a: " + name + "|focussash"));
            return true;
        }
        pokemon.setCurrentHealth(0);
        end(player.getUUID(), battle);
        return false;
    }

    /** The open battle this Pokémon is in, or null. */
    public static PokemonBattle battleOf(Pokemon pokemon) {
        for (PokemonBattle battle : BY_PLAYER.values()) {
            for (BattleActor actor : battle.getActors()) {
                for (BattlePokemon battlePokemon : actor.getPokemonList()) {
                    if (battlePokemon.getOriginalPokemon() == pokemon) return battle;
                }
            }
        }
        return null;
    }

    /** Closes every battle (a fresh world). */
    public static void clear() {
        BY_PLAYER.clear();
    }

    private static BattlePokemon fieldPokemon(PokemonBattle battle) {
        return battle.getActivePokemon().iterator().next().getBattlePokemon();
    }

    /** Ends the battle; an item used up in it is taken away only if its manager says it should be consumed. */
    private static void end(UUID playerId, PokemonBattle battle) {
        BY_PLAYER.remove(playerId);
        for (BattleActor actor : battle.getActors()) {
            for (BattlePokemon battlePokemon : actor.getPokemonList()) {
                HeldItemManager manager = battlePokemon.getHeldItemManager();
                String itemId = battlePokemon.getHeldItemId();
                if (battlePokemon.isHeldItemUsed() && manager.shouldConsumeItem(battlePokemon, battle, itemId)) {
                    manager.take(battlePokemon, itemId);
                }
            }
        }
    }
}
