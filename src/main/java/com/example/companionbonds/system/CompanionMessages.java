/*
 * Picks random companion message text from fixed pools split by friendship tier. The pet, gift,
 * battle and wild send-out pools hold generated translation keys, which CompanionEvents wraps in
 * Component.translatable. The walking and pasture pools hold English lines formatted directly with
 * the Pokémon's name. Every pool is an immutable list built once at class load, and each picker
 * draws a uniform index from ThreadLocalRandom, so no random state is shared between threads.
 * shouldShow reads the per-Pokémon mute flag from the bond data store.
 */
package com.example.companionbonds.system;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.data.PokemonBondState;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.IntStream;

/**
 * Central registry for companion message keys and texts.
 */
public final class CompanionMessages {

    /**
     * Each pet pool has 24 keys with suffixes 0 to 23, such as message.companion_bonds.pet_low.0
     * through pet_low.23. The language file needs an entry for each one, or Minecraft shows the
     * raw key.
     */
    private static final List<String> PET_LOW = numbered("message.companion_bonds.pet_low.", 24);
    private static final List<String> PET_MID = numbered("message.companion_bonds.pet_mid.", 24);
    private static final List<String> PET_HIGH = numbered("message.companion_bonds.pet_high.", 24);
    private static final List<String> PET_MAX = numbered("message.companion_bonds.pet_max.", 24);

    /**
     * Gift pools are split by rarity with ten keys each; the accept pool has twelve.
     */
    private static final List<String> GIFT_COMMON = numbered("message.companion_bonds.gift_common.", 10);
    private static final List<String> GIFT_BETTER = numbered("message.companion_bonds.gift_better.", 10);
    private static final List<String> GIFT_RARE = numbered("message.companion_bonds.gift_rare.", 10);
    private static final List<String> GIFT_SPECIAL = numbered("message.companion_bonds.gift_special.", 10);
    private static final List<String> GIFT_ACCEPT = numbered("message.companion_bonds.gift_accept.", 12);

    /**
     * Battle and wild pools mirror the pet pools: four tiers of 24 keys each.
     */
    private static final List<String> BATTLE_LOW = numbered("message.companion_bonds.battle_low.", 24);
    private static final List<String> BATTLE_MID = numbered("message.companion_bonds.battle_mid.", 24);
    private static final List<String> BATTLE_HIGH = numbered("message.companion_bonds.battle_high.", 24);
    private static final List<String> BATTLE_MAX = numbered("message.companion_bonds.battle_max.", 24);

    private static final List<String> WILD_LOW = numbered("message.companion_bonds.wild_low.", 24);
    private static final List<String> WILD_MID = numbered("message.companion_bonds.wild_mid.", 24);
    private static final List<String> WILD_HIGH = numbered("message.companion_bonds.wild_high.", 24);
    private static final List<String> WILD_MAX = numbered("message.companion_bonds.wild_max.", 24);

    // Walking/pasture messages are plain text rather than translation keys.
    // The %s placeholder is always the Pokémon's name.
    private static final List<String> WALK_LOW = List.of(
            "%s stays close, still learning your rhythm.",
            "%s glances over as if checking where you are.",
            "%s pads along quietly beside you.",
            "%s seems curious about traveling with you.",
            "%s pauses now and then to watch your steps.",
            "%s follows carefully, not straying too far.",
            "%s seems interested in the path ahead.",
            "%s quietly studies the world around you."
    );
    private static final List<String> WALK_MID = List.of(
            "%s seems comfortable walking by your side.",
            "%s looks happy to be out with you.",
            "%s trots along with a little extra energy.",
            "%s keeps pace with you like a real partner.",
            "%s gives a cheerful cry as you travel.",
            "%s wanders a little, then hurries back to you.",
            "%s seems to enjoy exploring together.",
            "%s looks pleased whenever you slow down for it."
    );
    private static final List<String> WALK_HIGH = List.of(
            "%s looks proud to be traveling with you.",
            "%s seems to trust your path completely.",
            "%s brightens up whenever you look its way.",
            "%s walks close enough to brush against you.",
            "%s follows your turns almost before you make them.",
            "%s seems calm and happy beside you.",
            "%s keeps watch while you travel.",
            "%s looks like it knows this journey matters."
    );
    /**
     * Pasture pools carry four lines per tier, against eight per tier for walking.
     */
    private static final List<String> PASTURE_LOW = List.of(
            "%s rests quietly in the pasture.",
            "%s watches the pasture with gentle curiosity.",
            "%s seems to be settling into its pasture space.",
            "%s looks calm while staying near the pasture."
    );
    private static final List<String> PASTURE_MID = List.of(
            "%s seems comfortable in the pasture.",
            "%s relaxes peacefully near the pasture.",
            "%s gives a small happy cry from the pasture.",
            "%s looks content spending time here."
    );
    private static final List<String> PASTURE_HIGH = List.of(
            "%s looks happy and safe in the pasture.",
            "%s brightens when you visit the pasture.",
            "%s seems proud of its cozy pasture spot.",
            "%s greets you warmly from the pasture."
    );
    private static final List<String> PASTURE_MAX = List.of(
            "%s seems completely at home in the pasture.",
            "%s looks at you with deep trust from the pasture.",
            "%s rests happily, knowing you are nearby.",
            "%s seems comforted by your visit."
    );
    private static final List<String> WALK_MAX = List.of(
            "%s is perfectly at ease by your side.",
            "%s seems delighted just being with you.",
            "%s follows with complete trust.",
            "%s looks like it would follow you anywhere.",
            "%s moves as if your hearts share the same path.",
            "%s stays close with gentle, lifelong trust.",
            "%s seems proud of every step you share.",
            "%s looks happiest when traveling with you."
    );

    private CompanionMessages() {}

    /**
     * Tiers map to four pools: 4 and above is max, 3 is high, 1 or 2 is mid, and 0 or below,
     * negatives included, is low. Tier 2 therefore draws from PET_MID.
     */
    public static String petKey(int tier) {
        return tier >= 4 ? random(PET_MAX) : tier >= 3 ? random(PET_HIGH) : tier >= 1 ? random(PET_MID) : random(PET_LOW);
    }

    /** Random walking message for the given name and friendship tier. */
    public static String walkingText(String pokemonName, int tier) {
        // Uses the same tier mapping as petKey. The name is the format argument, so a % inside it
        // is copied as-is rather than read as a format code.
        List<String> pool = tier >= 4 ? WALK_MAX : tier >= 3 ? WALK_HIGH : tier >= 1 ? WALK_MID : WALK_LOW;
        return String.format(random(pool), pokemonName);
    }

    /** Random pasture message for the given name and friendship tier. */
    public static String pastureText(String pokemonName, int tier) {
        List<String> pool = tier >= 4 ? PASTURE_MAX : tier >= 3 ? PASTURE_HIGH : tier >= 1 ? PASTURE_MID : PASTURE_LOW;
        return String.format(random(pool), pokemonName);
    }

    public static String giftKey(String rarity) {
        // Matching is exact and case-sensitive, so any other string, such as "Rare" or "epic",
        // falls to the common pool. A null rarity throws NullPointerException from the string
        // switch.
        return switch (rarity) {
            case "special" -> random(GIFT_SPECIAL);
            case "rare" -> random(GIFT_RARE);
            case "better" -> random(GIFT_BETTER);
            default -> random(GIFT_COMMON);
        };
    }

    public static String giftAcceptKey() {
        return random(GIFT_ACCEPT);
    }

    /**
     * Used for battle-start messages, with the same tier mapping as petKey.
     */
    public static String battleSendOutKey(int tier) {
        return tier >= 4 ? random(BATTLE_MAX) : tier >= 3 ? random(BATTLE_HIGH) : tier >= 1 ? random(BATTLE_MID) : random(BATTLE_LOW);
    }

    /**
     * Used for plain send-out messages, with the same tier mapping as petKey.
     */
    public static String wildSendOutKey(int tier) {
        return tier >= 4 ? random(WILD_MAX) : tier >= 3 ? random(WILD_HIGH) : tier >= 1 ? random(WILD_MID) : random(WILD_LOW);
    }

    public static boolean shouldShow(Pokemon pokemon) {
        // Defaults to showing when there is no Pokémon, no data store or no bond state, so
        // messages are hidden only by an explicit mute flag.
        if (pokemon == null || CompanionBonds.DATA == null) return true;
        PokemonBondState state = CompanionBonds.DATA.pokemon(pokemon.getUuid());
        return state == null || !state.companionMessagesMuted;
    }

    /**
     * Builds an immutable list of prefix plus index: prefix "x." with count 3 gives x.0, x.1 and
     * x.2, and a count of 0 gives an empty list.
     */
    private static List<String> numbered(String prefix, int count) {
        return IntStream.range(0, count).mapToObj(i -> prefix + i).toList();
    }

    private static String random(List<String> keys) {
        // Uniform pick over the list. nextInt throws on size 0, so every pool passed in must be
        // non-empty, as all the fields here are.
        return keys.get(ThreadLocalRandom.current().nextInt(keys.size()));
    }
}
