/*
 * Describes the editable settings for a config menu and writes edits back onto the live config. A
 * static table maps each "section.field" key to a description and a min/max/step range. serialize
 * walks the section objects by reflection and emits one tab-separated row for each public,
 * non-static boolean, int or double field. apply parses a single key/value pair, clamps numbers
 * into the table's range and writes the value through reflection. Fields with no table entry still
 * get rows, using a label made from the field name and a fallback range of 0–100000 with step 1.
 * List and map fields such as customGiftItems are never listed or editable.
 */
package com.example.companionbonds.config;

import com.example.companionbonds.CompanionBonds;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The config menu's rows: every boolean and number setting of the config sections,
 * one line each as ConfigMenuScreen.parse reads them, and the server-side update.
 */
public final class ConfigMenuSpec {
    /**
     * The names must match CompanionConfig's public field names exactly, because section() looks
     * them up with getField. The list also fixes the order of sections in serialize, and apply
     * uses it as a whitelist before doing any reflection.
     */
    private static final List<String> SECTIONS = List.of("friendship", "gifts", "memories", "visuals", "contest",
            "bracelet", "randolph", "utility", "affection", "shinyLeaves");
    private static final Map<String, Spec> SPECS = new HashMap<>();
    /**
     * Its empty description makes serialize fall back to the field's label. Its wide range means
     * an undescribed numeric field is clamped only to 0–100000.
     */
    private static final Spec FALLBACK = new Spec("", 0, 100000, 1);

    static {
        // Boolean keys use the two-argument overload, which records a range of 0–1 with step 1.
        // apply never consults that range for booleans.
        spec("friendship.enablePetting", "Players can pet Pokémon.");
        spec("friendship.enableDirectClickPetting", "Right-clicking a Pokémon with an empty hand pets it.");
        spec("friendship.pettingRange", "Blocks a player may be from the Pokémon while petting.", 1, 16, 0.5);
        spec("friendship.petSessionExpiryTicks", "Ticks a petting session lasts unless it is refreshed.", 20, 1200, 20);
        spec("friendship.pettingGainIntervalTicks", "Ticks of petting between friendship gains.", 1, 1200, 5);
        spec("friendship.pettingGain", "Friendship gained each petting interval.", 0, 50, 1);
        spec("friendship.maxPettingGainPerMinecraftDay", "Most friendship petting gives a Pokémon per Minecraft day.", 0, 255, 5);
        spec("friendship.maxCompanionDistance", "Blocks within which a sent-out Pokémon counts as your partner.", 2, 64, 1);
        spec("friendship.walkingGain", "Friendship gained each walking step.", 0, 50, 1);
        spec("friendship.walkingGainIntervalBlocks", "Blocks walked together for each walking step.", 1, 1000, 5);
        spec("friendship.maxWalkingGainPerMinecraftDay", "Most friendship walking gives a Pokémon per Minecraft day.", 0, 255, 5);

        spec("gifts.enableGiftFinding", "Partners find gifts while walking with you.");
        spec("gifts.requireNoHeldItem", "Only Pokémon without a held item find gifts.");
        spec("gifts.minimumFriendshipPercent", "Friendship % a partner needs to find gifts.", 0, 100, 5);
        spec("gifts.blocksPerGiftRoll", "Blocks walked together before gift rolls start.", 1, 5000, 16);
        spec("gifts.commonChanceAt70", "Gift chance per roll (one a second) from 70 % friendship; also counts at 100 %.", 0, 1, 0.01);
        spec("gifts.betterChanceAt90", "Gift chance per roll from 90 % friendship; also counts at 100 %.", 0, 1, 0.01);
        spec("gifts.rareChanceAt90", "Extra gift chance per roll at 90-99 % friendship.", 0, 1, 0.01);
        spec("gifts.rareChanceAt100", "Extra gift chance per roll at 100 % friendship.", 0, 1, 0.01);
        spec("gifts.specialChanceAt100", "Further gift chance per roll at 100 % friendship.", 0, 1, 0.01);
        spec("gifts.commonCooldownTicks", "Ticks between gifts below 90 % friendship.", 0, 72000, 100);
        spec("gifts.betterCooldownTicks", "Ticks between gifts at 90-99 % friendship.", 0, 72000, 100);
        spec("gifts.specialCooldownTicks", "Ticks between gifts at 100 % friendship.", 0, 72000, 100);
        spec("gifts.enableMinecraftItems", "Gift tables may give Minecraft items.");
        spec("gifts.enableEvolutionItems", "Best friends may find evolution stones and Link Cables.");
        spec("gifts.enableCompetitionItems", "Best friends may find contest scarves.");
        spec("gifts.enableCustomGiftItems", "The file's gifts.customGiftItems join every gift roll.");

        spec("memories.enableMemoryMoments", "Healing at low HP, every 10th win and gifts become memory moments.");
        spec("memories.enableMemoryLog", "Keep a memory log per Pokémon (/companionbonds memories).");
        spec("memories.showMemoryParticles", "Hearts and sparkles when a memory is made.");
        spec("memories.maxMemoriesPerPokemon", "Memories kept per Pokémon; the oldest go first.", 1, 200, 5);
        spec("memories.perPokemonCooldownTicks", "Ticks between memory moments of one Pokémon.", 0, 72000, 100);
        spec("memories.globalCooldownTicks", "Ticks between memory moments of one player.", 0, 72000, 100);
        spec("memories.battleWinFriendshipGain", "Friendship each winning Pokémon gains.", 0, 50, 1);

        spec("visuals.heartParticles", "Show heart particles.");
        spec("visuals.sparkleParticles", "Show sparkle particles.");
        spec("visuals.particleIntensity", "Multiplier for the number of particles.", 0.1, 3, 0.1);
        spec("visuals.showMessagesInActionBar", "Partner messages appear above the hotbar instead of in chat.");
        spec("visuals.partnerMessageDurationTicks", "Ticks a partner message stays on the action bar.", 60, 600, 20);
        spec("visuals.ambientMessageIntervalTicks", "Ticks between a partner's walking or pasture messages.", 200, 72000, 200);

        spec("contest.enableContestStats", "Partners grow Cool, Beauty, Cute, Smart and Tough.");
        spec("contest.showContestMilestoneMessages", "Announce the 64/128/192 stat milestones.");
        spec("contest.cuteHeadpatGain", "Cute gained each petting interval.", 0, 50, 1);
        spec("contest.coolBattleWinGain", "Cool gained for each battle win.", 0, 50, 1);
        spec("contest.beautyHealingGain", "Beauty gained when you heal a partner at low HP.", 0, 50, 1);
        spec("contest.smartWorkstationGain", "Smart gained each time you use a workstation.", 0, 50, 1);
        spec("contest.toughWalkingBlocksPerPoint", "Blocks walked together for each Tough point.", 1, 1000, 5);
        spec("contest.enableMaxStatParticles", "Aura particles around partners with a maxed stat.");
        spec("contest.maxStatParticleEveryTicks", "Ticks between aura particles.", 18, 64, 2);
        spec("contest.maxStatParticleChancePerStat", "Chance a stat aura shows each time.", 0, 1, 0.05);
        spec("contest.companionMasterParticleChance", "Chance the Contest Master aura shows each time.", 0, 1, 0.05);
        spec("contest.shoutCooldownTicks", "Ticks a player waits between /contest shout messages.", 0, 72000, 100);

        spec("bracelet.enableFriendshipBracelet", "The bracelet saves a full-HP partner from one knock-out a battle.");
        spec("bracelet.friendshipGrowthMultiplier", "Friendship gain multiplier while holding the bracelet.", 1, 5, 0.1);
        spec("bracelet.contestGrowthMultiplier", "Contest stat gain multiplier while holding the bracelet.", 1, 5, 0.1);

        spec("randolph.enableRandolph", "Randolph the contest judge visits players now and then.");
        spec("randolph.spawnCheckTicks", "Ticks between Randolph's spawn checks.", 600, 72000, 600);
        spec("randolph.spawnChancePerCheck", "Chance Randolph appears at each check.", 0, 1, 0.01);
        spec("randolph.spawnMinDistance", "Nearest Randolph spawns to a player, in blocks.", 4, 64, 1);
        spec("randolph.spawnMaxDistance", "Farthest Randolph spawns from a player, in blocks.", 6, 96, 1);
        spec("randolph.despawnTicks", "Ticks before Randolph leaves again.", 1200, 72000, 600);
        spec("randolph.interactionRange", "Blocks within which Randolph judges your party.", 1, 16, 0.5);

        spec("utility.enableUtilityActions", "Partners dig, cook, splash and poison for you.");
        spec("utility.enableDigOreGifts", "A partner knowing Dig may dig up an extra ore when you break one.");
        spec("utility.digOreDuplicateChance", "Chance of an extra ore for each ore broken.", 0, 1, 0.05);
        spec("utility.digOreGiftCooldownTicks", "Ticks between extra ores from one partner.", 20, 72000, 100);
        spec("utility.enableFireCooking", "Fire partners cook raw food handed to them.");
        spec("utility.fireCookingTicks", "Ticks a Fire partner takes to cook.", 20, 1200, 20);
        spec("utility.enableWaterSplash", "Water partners put you out when you burn.");
        spec("utility.waterSplashChance", "Chance a Water partner splashes you at each try.", 0, 1, 0.05);
        spec("utility.waterSplashCooldownTicks", "Ticks between splash tries.", 20, 1200, 20);
        spec("utility.enablePoisonRetaliation", "Poison partners poison whoever hurts you.");
        spec("utility.poisonRetaliationChance", "Chance of poisoning an attacker.", 0, 1, 0.05);
        spec("utility.poisonRetaliationDurationTicks", "Ticks the attacker stays poisoned.", 20, 1200, 20);

        spec("affection.enableAffectionEffects", "Bonded partners may cure their status or recover at low HP.");
        spec("affection.minimumFriendshipPercent", "Friendship % needed for affection effects.", 0, 100, 5);
        spec("affection.rollChancePerSecond", "Chance each second that affection helps.", 0, 1, 0.01);
        spec("affection.allowStatusCures", "Affection can cure a status condition.");
        spec("affection.allowLowHpHealing", "Affection can heal a partner at low HP.");
        spec("affection.lowHpHealFraction", "Share of max HP that affection restores.", 0.05, 1, 0.05);
        spec("affection.cooldownTicks", "Ticks between affection effects of one Pokémon.", 20, 72000, 200);

        spec("shinyLeaves.blocksPerRoll", "Blocks walked together before each Shiny Leaf roll.", 1, 5000, 10);
        spec("shinyLeaves.rollCooldownTicks", "Ticks between Shiny Leaf rolls.", 0, 72000, 100);
        spec("shinyLeaves.chancePerRoll", "Chance of a Shiny Leaf at each roll.", 0, 1, 0.01);
        spec("shinyLeaves.chancePerMoodPoint", "Extra leaf chance for each mood point from petting.", 0, 0.1, 0.005);
        spec("shinyLeaves.maxMoodBoost", "Most mood points petting builds up.", 0, 100, 1);
        spec("shinyLeaves.checkCooldownTicks", "Ticks between Shift+right-click leaf checks.", 0, 200, 5);
    }

    private ConfigMenuSpec() {}

    /** One line per setting: key, category, label, description, type, value, min, max, step (tab separated). */
    public static String serialize(CompanionConfig config) {
        // A null config yields an empty string, meaning zero rows.
        if (config == null) return "";
        StringBuilder out = new StringBuilder();
        for (String sectionName : SECTIONS) {
            Object section = section(config, sectionName);
            if (section == null) continue;
            // Row order within a section follows getDeclaredFields, which the JVM does not promise
            // to be declaration order.
            for (Field field : section.getClass().getDeclaredFields()) {
                String type = typeOf(field);
                // Skips lists, strings and any other non-primitive field, as well as static
                // fields.
                if (type == null) continue;
                String key = sectionName + "." + field.getName();
                Spec spec = SPECS.getOrDefault(key, FALLBACK);
                Object value;
                try {
                    // A field that cannot be read drops only its own row.
                    value = field.get(section);
                } catch (IllegalAccessException e) {
                    continue;
                }
                // Every row holds nine tab-separated columns. For example, pettingRange becomes
                // "friendship.pettingRange, Friendship, Petting Range, Blocks a player…, double,
                // 5.0, 1, 16, 0.5". The format relies on no label, description or value containing
                // a tab or newline.
                String description = spec.description.isEmpty() ? label(field.getName()) : spec.description;
                out.append(String.join("\t", key, label(sectionName), label(field.getName()), description, type,
                        String.valueOf(value), number(spec.min), number(spec.max), number(spec.step))).append('\n');
            }
        }
        return out.toString();
    }

    /** Sets one setting on CompanionBonds.CONFIG, kept within its range; false for an unknown key or a bad value. */
    public static boolean apply(String key, String value) {
        // Changes only the in-memory CONFIG object; nothing here writes the file, so
        // CompanionConfig.save must be called for the change to persist.
        CompanionConfig config = CompanionBonds.CONFIG;
        if (config == null || key == null || value == null) return false;
        int dot = key.indexOf('.');
        // Rejects keys that have no dot or start with one, and limits lookups to the ten section
        // fields. A key such as "typeGiftTables.x" therefore fails here.
        if (dot <= 0 || !SECTIONS.contains(key.substring(0, dot))) return false;
        Object section = section(config, key.substring(0, dot));
        if (section == null) return false;
        try {
            // For "friendship.pettingRange" this looks up pettingRange. An unknown name, or a
            // deeper key such as "a.b.c" (which looks for a field named "b.c"), throws
            // NoSuchFieldException and returns false through the catch below.
            Field field = section.getClass().getDeclaredField(key.substring(dot + 1));
            String type = typeOf(field);
            if (type == null) return false;
            String raw = value.trim();
            if (type.equals("bool")) {
                // Accepts only true or false in any letter case. Boolean.parseBoolean on its own
                // would turn "yes" or "1" silently into false.
                if (!raw.equalsIgnoreCase("true") && !raw.equalsIgnoreCase("false")) return false;
                field.setBoolean(section, Boolean.parseBoolean(raw.toLowerCase(Locale.ROOT)));
                return true;
            }
            // parseDouble also accepts forms such as "1e3", "NaN" and "Infinity". The finiteness
            // check rejects the last two.
            double number = Double.parseDouble(raw);
            if (!Double.isFinite(number)) return false;
            Spec spec = SPECS.getOrDefault(key, FALLBACK);
            // Clamps without snapping to the step. For example, "5000" for petSessionExpiryTicks
            // becomes 1200 and "-3" becomes 20, while "7" for pettingGainIntervalTicks stays 7
            // even though its step is 5.
            number = Math.max(spec.min, Math.min(spec.max, number));
            // Math.round rounds halves up, so 2.5 stores 3. Because the value is already clamped
            // to the range, the cast to int cannot overflow for these ranges.
            if (type.equals("int")) field.setInt(section, (int) Math.round(number));
            else field.setDouble(section, number);
            return true;
        } catch (NumberFormatException | ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * getField sees only public fields. Any lookup failure yields null, which both callers treat
     * as "nothing to do".
     */
    private static Object section(CompanionConfig config, String name) {
        try {
            return CompanionConfig.class.getField(name).get(config);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Returns the type tag written into each row and used by apply to choose a setter. Boxed types
     * such as Integer, and every other type, return null and are skipped.
     */
    private static String typeOf(Field field) {
        int modifiers = field.getModifiers();
        if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)) return null;
        if (field.getType() == boolean.class) return "bool";
        if (field.getType() == int.class) return "int";
        if (field.getType() == double.class) return "double";
        return null;
    }

    /** "maxPettingGainPerMinecraftDay" -> "Max Petting Gain Per Minecraft Day". */
    private static String label(String name) {
        // Inserts a space before an upper-case letter or digit that follows a lower-case letter.
        // For example, "commonChanceAt70" becomes "common Chance At 70" and then "Common Chance At
        // 70".
        String spaced = name.replaceAll("([a-z])([A-Z0-9])", "$1 $2");
        return Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }

    private static String number(double value) {
        // Whole numbers print without a fraction, so 16.0 gives "16" and 72000.0 gives "72000",
        // while 0.5 and 0.005 print as they are.
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }

    private static void spec(String key, String description) {
        SPECS.put(key, new Spec(description, 0, 1, 1));
    }

    private static void spec(String key, String description, double min, double max, double step) {
        SPECS.put(key, new Spec(description, min, max, step));
    }

    private record Spec(String description, double min, double max, double step) {}
}
