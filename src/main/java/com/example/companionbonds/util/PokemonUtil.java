/*
 * Static helpers for a Cobblemon server mod: ownership and wild checks, party lookup, pasture
 * detection, type and move matching, and action-bar messaging. Party, owner, pasture and move data
 * are read mostly through reflection, and every reflective probe swallows failures and falls back
 * to empty, false or null. Party lookups share one path: partyObject finds the party,
 * collectPokemon flattens it into a list, and directPartyGet is tried when the list is too short.
 * Action-bar messages longer than 60 ticks are kept in a static per-player map, and they are
 * resent and expired only when tickPersistentActionBarMessages runs.
 */
package com.example.companionbonds.util;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public final class PokemonUtil {
    private PokemonUtil() {}

    /**
     * A null entity or null Pokémon data yields false before belongsTo is reached.
     */
    public static boolean isOwnedBy(PokemonEntity entity, ServerPlayer player) {
        return entity != null && entity.getPokemon() != null && entity.getPokemon().belongsTo(player);
    }

    /**
     * Returns true if the spawned Pokémon entity or its Pokémon data has a player/entity trainer.
     */
    public static boolean hasTrainer(PokemonEntity entity) {
        if (entity == null || entity.getPokemon() == null) return false;
        Pokemon pokemon = entity.getPokemon();

        try {
            // Any throwable from the direct owner accessors is swallowed, so control falls through
            // to the reflective probes.
            if (pokemon.getOwnerPlayer() != null || pokemon.getOwnerEntity() != null) return true;
        } catch (Throwable ignored) {}

        // Names are tried in order, and the first non-null result counts as a trainer. A missing
        // method throws inside the try and the next name is tried.
        String[] ownerMethods = new String[] {"getOwnerUUID", "getOwnerUuid", "getOwnerId", "getOwner"};
        for (String name : ownerMethods) {
            try {
                Method method = pokemon.getClass().getMethod(name);
                method.setAccessible(true);
                Object value = method.invoke(pokemon);
                // An empty Optional becomes null, so an Optional with no owner does not count as a
                // trainer.
                if (value instanceof Optional<?> optional) value = optional.orElse(null);
                if (value != null) return true;
            } catch (Throwable ignored) {}
        }
        return false;
    }

    /**
     * Wild means no probe found an owner, so an entity whose Pokémon data is null reports as wild.
     */
    public static boolean isWild(PokemonEntity entity) {
        return !hasTrainer(entity);
    }

    public static String displayName(Pokemon pokemon) {
        if (pokemon == null) return "Pokémon";
        return pokemon.getDisplayName(false).getString();
    }



    /**
     * The refresh period is shorter than the fade time, so each resend lands before the previous
     * text has faded.
     */
    private static final int VANILLA_ACTION_BAR_TICKS = 60;
    private static final int ACTION_BAR_REFRESH_TICKS = 40;
    /**
     * Keyed by player UUID, so each player holds at most one repeating message and every new
     * action-bar send replaces or clears it.
     */
    private static final Map<UUID, PersistentActionBarMessage> PERSISTENT_ACTION_BAR_MESSAGES = new HashMap<>();

    public static void send(ServerPlayer player, boolean actionBar, Component component) {
        if (player == null || component == null) return;

        // Always send one immediate message on the actual action-bar channel.
        // Vanilla action-bar text will fade after about three seconds, so longer
        // durations are handled by briefly refreshing the same server-side message.
        player.displayClientMessage(component, actionBar);
        // Chat messages are sent once and never enter the refresh map.
        if (!actionBar) return;

        int durationTicks = CompanionBonds.CONFIG == null ? VANILLA_ACTION_BAR_TICKS : CompanionBonds.CONFIG.visuals.partnerMessageDurationTicks;
        // Clamps the duration to 60..600 ticks. A configured 20 becomes 60 and takes the early
        // return below; 1000 becomes 600; 200 stays 200, giving endTick = now+200 and a first
        // refresh at now+40.
        durationTicks = Math.max(VANILLA_ACTION_BAR_TICKS, Math.min(600, durationTicks));
        long now = player.level().getGameTime();
        // One send already covers the fade time. Removing any stored entry stops an older, longer
        // message from overwriting this text at its next refresh.
        if (durationTicks <= VANILLA_ACTION_BAR_TICKS) {
            PERSISTENT_ACTION_BAR_MESSAGES.remove(player.getUUID());
            return;
        }

        // Resend before Minecraft can fade the text itself, while still using
        // the normal action-bar slot/channel instead of opening chat.
        PERSISTENT_ACTION_BAR_MESSAGES.put(player.getUUID(), new PersistentActionBarMessage(
                component,
                now + durationTicks,
                now + ACTION_BAR_REFRESH_TICKS));
    }

    /**
     * Meant to run repeatedly. For a send at game time 1000 lasting 200 ticks, it resends at 1040,
     * 1080, 1120 and 1160, then drops the entry once time reaches 1200.
     */
    public static void tickPersistentActionBarMessages(MinecraftServer server) {
        if (server == null || PERSISTENT_ACTION_BAR_MESSAGES.isEmpty()) return;
        PERSISTENT_ACTION_BAR_MESSAGES.entrySet().removeIf(entry -> {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // Players who are no longer online lose their entry.
            if (player == null) return true;
            PersistentActionBarMessage message = entry.getValue();
            // Time is read from the player's current level, as in send, so the refresh and end
            // ticks are compared on the same clock.
            long now = player.level().getGameTime();
            if (now >= message.endTick) return true;
            if (now >= message.nextRefreshTick) {
                player.displayClientMessage(message.component, true);
                message.nextRefreshTick = now + ACTION_BAR_REFRESH_TICKS;
            }
            return false;
        });
    }

    private static final class PersistentActionBarMessage {
        private final Component component;
        private final long endTick;
        /**
         * This is the only mutable field. It advances by ACTION_BAR_REFRESH_TICKS after each
         * resend.
         */
        private long nextRefreshTick;

        private PersistentActionBarMessage(Component component, long endTick, long nextRefreshTick) {
            this.component = component;
            this.endTick = endTick;
            this.nextRefreshTick = nextRefreshTick;
        }
    }

    /**
     * The box is inflated by range on every axis, so the search covers a cube and entities in its
     * corners can be farther than range. Of the owned entities found, the one with the smallest
     * squared distance wins. The player must not be null.
     */
    public static Optional<PokemonEntity> nearestOwnedPokemon(ServerPlayer player, double range) {
        ServerLevel level = player.serverLevel();
        AABB box = player.getBoundingBox().inflate(range);
        return level.getEntitiesOfClass(PokemonEntity.class, box, mon -> isOwnedBy(mon, player)).stream()
                .min(Comparator.comparingDouble(player::distanceToSqr));
    }

    /**
     * Finds the closest spawned entity belonging to one of this player's party slots.
     *
     * Entities in another dimension, removed entities and pastured Pokémon are skipped.
     */
    public static Optional<PokemonEntity> nearestActivePartyPokemon(ServerPlayer player, double range) {
        if (player == null || range <= 0.0D) return Optional.empty();
        // Squared distances avoid a square root. For example, range 8 gives maxSqr 64.
        double maxSqr = range * range;
        List<PokemonEntity> candidates = new ArrayList<>();
        // Each slot call rebuilds the party reflectively, so the party is read up to six times.
        for (int slot = 1; slot <= 6; slot++) {
            Optional<Pokemon> maybe = partyPokemon(player, slot);
            if (maybe.isEmpty()) continue;
            Pokemon pokemon = maybe.get();
            PokemonEntity entity = pokemon.getEntity();
            // getEntity is null when the party member is not sent out. Removed entities and
            // entities in another dimension are skipped before the distance check.
            if (entity == null || entity.isRemoved() || !sameDimension(player, entity)) continue;
            if (!isOwnedBy(entity, player)) continue;
            if (isPasturePokemonEntity(entity)) continue;
            if (player.distanceToSqr(entity) <= maxSqr) candidates.add(entity);
        }
        return candidates.stream().min(Comparator.comparingDouble(player::distanceToSqr));
    }

    /**
     * Matches by UUID rather than by object identity, so a different Pokemon instance with the
     * same UUID still counts.
     */
    public static boolean isPartyPokemon(ServerPlayer player, Pokemon pokemon) {
        if (player == null || pokemon == null || pokemon.getUuid() == null) return false;
        for (int slot = 1; slot <= 6; slot++) {
            Optional<Pokemon> maybe = partyPokemon(player, slot);
            if (maybe.isPresent() && pokemon.getUuid().equals(maybe.get().getUuid())) return true;
        }
        return false;
    }

    /**
     * Reflection check for pasture state.
     *
     * Looks for common pasture flags and pasture references on the entity and on its
     * Pokémon data. It only reports pasture state when one of them clearly says so.
     */
    public static boolean isPasturePokemonEntity(PokemonEntity entity) {
        if (entity == null) return false;
        // The entity is checked first, then its Pokémon data. The first probe that clearly signals
        // pasture state returns true.
        if (reflectiveBoolean(entity,
                "isPastured", "isPasturePokemon", "isInPasture", "isTetheredToPasture", "isPastureTethered")) return true;
        if (reflectiveNonNull(entity,
                "getPastureBlock", "getPastureBlockPos", "getPasture", "getPastureOrigin", "getTetheredPasture")) return true;
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) return false;
        if (reflectiveBoolean(pokemon,
                "isPastured", "isInPasture", "isStoredInPasture", "isTetheredToPasture")) return true;
        if (reflectiveNonNull(pokemon,
                "getPastureBlock", "getPastureBlockPos", "getPasture", "getPastureOrigin", "getTetheredPasture")) return true;
        return false;
    }

    /**
     * Only a Boolean true counts. Non-Boolean results, missing methods and thrown errors are all
     * skipped.
     */
    private static boolean reflectiveBoolean(Object target, String... methods) {
        if (target == null) return false;
        for (String name : methods) {
            try {
                Method method = target.getClass().getMethod(name);
                method.setAccessible(true);
                Object value = method.invoke(target);
                if (value instanceof Boolean bool && bool) return true;
            } catch (Throwable ignored) {}
        }
        return false;
    }

    /**
     * Any non-null result counts, after an Optional has been unwrapped to its value or null.
     */
    private static boolean reflectiveNonNull(Object target, String... methods) {
        if (target == null) return false;
        for (String name : methods) {
            try {
                Method method = target.getClass().getMethod(name);
                method.setAccessible(true);
                Object value = method.invoke(target);
                if (value instanceof Optional<?> optional) value = optional.orElse(null);
                if (value != null) return true;
            } catch (Throwable ignored) {}
        }
        return false;
    }

    public static boolean isHolding(ItemStack stack, Object item) {
        // Compares the stack's item to the given object by reference identity.
        return stack != null && !stack.isEmpty() && stack.getItem() == item;
    }

    /**
     * Any failure, including a null Pokémon, yields "normal".
     */
    public static String primaryTypeName(Pokemon pokemon) {
        try {
            return pokemon.getPrimaryType().getName().toLowerCase(Locale.ROOT);
        } catch (Throwable ignored) {
            return "normal";
        }
    }

    /**
     * Returns null both when there is no secondary type and when reading it fails.
     */
    public static String secondaryTypeName(Pokemon pokemon) {
        try {
            ElementalType type = pokemon.getSecondaryType();
            return type == null ? null : type.getName().toLowerCase(Locale.ROOT);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean sameDimension(Entity a, Entity b) {
        // Both entities must be non-null. Their dimension keys are compared.
        return a.level().dimension().equals(b.level().dimension());
    }

    /**
     * Looks up a party member by 1-based slot.
     *
     * The party is read reflectively, first as a collection/list and then through a
     * direct indexed getter on the party object.
     */
    public static Optional<Pokemon> partyPokemon(ServerPlayer player, int oneBasedSlot) {
        // Slot 3 maps to index 2. If the flattened list has only two entries, the direct getter is
        // asked for index 2. Slots above 6 are not rejected here.
        if (player == null || oneBasedSlot < 1) return Optional.empty();
        Object party = partyObject(player);
        int index = oneBasedSlot - 1;

        List<Pokemon> list = new ArrayList<>();
        collectPokemon(party, list);
        // collectPokemon adds only non-null Pokemon, so a list hit is always present.
        if (index >= 0 && index < list.size()) return Optional.ofNullable(list.get(index));

        // Fall back to a direct indexed getter on the party object.
        Pokemon direct = directPartyGet(party, index);
        return Optional.ofNullable(direct);
    }

    /**
     * Finds a party member by Cobblemon UUID, not by slot.
     */
    public static Optional<Pokemon> partyPokemonByUuid(ServerPlayer player, UUID pokemonUuid) {
        if (player == null || pokemonUuid == null) return Optional.empty();
        // Only slots 1 to 6 are scanned. The first party member with an equal UUID is returned.
        for (int slot = 1; slot <= 6; slot++) {
            Optional<Pokemon> maybe = partyPokemon(player, slot);
            if (maybe.isPresent() && pokemonUuid.equals(maybe.get().getUuid())) return maybe;
        }
        return Optional.empty();
    }

    /**
     * Returns the 1-based slot or -1. The flattened list is searched first, then the direct getter
     * for indices 0 to 5, both matching by UUID.
     */
    public static int partySlotOf(ServerPlayer player, Pokemon target) {
        if (player == null || target == null) return -1;
        Object party = partyObject(player);
        List<Pokemon> list = new ArrayList<>();
        collectPokemon(party, list);
        for (int i = 0; i < list.size(); i++) {
            Pokemon candidate = list.get(i);
            if (candidate != null && candidate.getUuid().equals(target.getUuid())) return i + 1;
        }
        for (int i = 0; i < 6; i++) {
            Pokemon candidate = directPartyGet(party, i);
            if (candidate != null && candidate.getUuid().equals(target.getUuid())) return i + 1;
        }
        return -1;
    }

    /**
     * Reaches the Cobblemon singleton by class name, then storage through getStorage or
     * getPokemonStorage. The first public one-argument getParty is invoked with the player; any
     * exception from it ends the lookup with null.
     */
    private static Object partyObject(ServerPlayer player) {
        try {
            Class<?> cobblemonClass = Class.forName("com.cobblemon.mod.common.Cobblemon");
            Object instance = cobblemonClass.getField("INSTANCE").get(null);
            Object storage = invokeNoArg(instance, "getStorage");
            if (storage == null) storage = invokeNoArg(instance, "getPokemonStorage");
            if (storage == null) return null;
            for (Method method : storage.getClass().getMethods()) {
                if (!method.getName().equals("getParty") || method.getParameterCount() != 1) continue;
                method.setAccessible(true);
                return method.invoke(storage, player);
            }
        } catch (Throwable ignored) {}
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void collectPokemon(Object source, List<Pokemon> out) {
        if (source == null) return;
        if (source instanceof Pokemon pokemon) {
            out.add(pokemon);
            return;
        }
        if (source instanceof Iterable<?> iterable) {
            for (Object entry : iterable) collectPokemon(entry, out);
            return;
        }
        for (String name : new String[] {"toList", "getAll", "getPokemon", "asList"}) {
            Object value = invokeNoArg(source, name);
            if (value != null && value != source) collectPokemon(value, out);
        }
    }

    /**
     * Each name is tried in turn, invoking every public one-parameter overload with the 0-based
     * index. Pokemon results and Optionals holding a Pokemon are returned; other results are
     * ignored. An exception abandons the remaining overloads of that name only.
     */
    private static Pokemon directPartyGet(Object party, int index) {
        if (party == null || index < 0) return null;
        for (String methodName : new String[] {"get", "getSlot", "getPokemon"}) {
            try {
                for (Method method : party.getClass().getMethods()) {
                    if (!method.getName().equals(methodName) || method.getParameterCount() != 1) continue;
                    method.setAccessible(true);
                    Object value = method.invoke(party, index);
                    if (value instanceof Pokemon pokemon) return pokemon;
                    if (value instanceof Optional<?> optional && optional.orElse(null) instanceof Pokemon pokemon) return pokemon;
                }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Only public no-argument methods are found. Any failure returns null, so a missing method and
     * a null result look the same to callers.
     */
    private static Object invokeNoArg(Object target, String methodName) {
        if (target == null) return null;
        try {
            Method method = target.getClass().getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }


    /**
     * Checks the primary and secondary type against the given name, ignoring case
     * and surrounding whitespace.
     */
    public static boolean hasType(Pokemon pokemon, String typeName) {
        if (pokemon == null || typeName == null) return false;
        // The lowercased, trimmed key is compared to both type names. A null secondary type simply
        // fails its equals check.
        String key = typeName.toLowerCase(Locale.ROOT).trim();
        return key.equals(primaryTypeName(pokemon)) || key.equals(secondaryTypeName(pokemon));
    }

    /** Reflection-only move check comparing normalized move ids. */
    public static boolean knowsMove(Pokemon pokemon, String moveName) {
        if (pokemon == null || moveName == null) return false;
        // Input that normalizes to nothing, such as "!!", never matches.
        String wanted = normalizeMoveId(moveName);
        if (wanted.isEmpty()) return false;
        try {
            Object moveSet = invokeNoArg(pokemon, "getMoveSet");
            if (moveSet == null) moveSet = invokeNoArg(pokemon, "getMoveset");
            if (moveSet == null) moveSet = invokeNoArg(pokemon, "getMoves");
            if (moveSet == null) return false;

            List<Object> values = new ArrayList<>();
            // Depth starts at 0, and collectMoveObjects stops descending past 4.
            collectMoveObjects(moveSet, values, 0);
            for (Object value : values) {
                if (value == null) continue;
                // Each object's string form is matched, as is the string form of each accessor's
                // result. A suffix match is enough, so "bolt" also matches "thunderbolt".
                String text = normalizeMoveId(String.valueOf(value));
                if (text.equals(wanted) || text.endsWith(wanted)) return true;

                for (String methodName : new String[] {"getName", "getId", "getIdentifier", "getResourceLocation", "getTemplate"}) {
                    Object nested = invokeNoArg(value, methodName);
                    if (nested == value) continue;
                    String normalized = normalizeMoveId(String.valueOf(nested));
                    if (normalized.equals(wanted) || normalized.endsWith(wanted)) return true;
                }
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * The depth cap bounds recursion through accessor chains. Iterables and arrays are flattened
     * without being added themselves; any other object is added, then its accessors are explored.
     */
    private static void collectMoveObjects(Object source, List<Object> out, int depth) {
        if (source == null || depth > 4) return;
        if (source instanceof Iterable<?> iterable) {
            for (Object entry : iterable) collectMoveObjects(entry, out, depth + 1);
            return;
        }
        if (source.getClass().isArray()) {
            int len = Array.getLength(source);
            for (int i = 0; i < len; i++) collectMoveObjects(Array.get(source, i), out, depth + 1);
            return;
        }
        out.add(source);
        for (String methodName : new String[] {"getMoves", "getMove", "asList", "toList", "getAll"}) {
            Object nested = invokeNoArg(source, methodName);
            if (nested != null && nested != source) collectMoveObjects(nested, out, depth + 1);
        }
    }

    /**
     * Lowercases the text, cuts it at '@', strips namespace and "move" prefixes, and removes
     * non-alphanumerics. For example, "Move:Thunder_Bolt" becomes "thunder_bolt" and then
     * "thunderbolt".
     */
    private static String normalizeMoveId(String raw) {
        if (raw == null) return "";
        String text = raw.toLowerCase(Locale.ROOT);
        int at = text.indexOf('@');
        if (at >= 0) text = text.substring(0, at);
        text = text.replace("minecraft:", "").replace("cobblemon:", "");
        text = text.replace("move=", "").replace("move:", "");
        text = text.replaceAll("[^a-z0-9]", "");
        return text.trim();
    }
}
