/*
 * Holds every server setting as public mutable fields, grouped into nested section objects that
 * Gson maps directly to and from a pretty-printed JSON file. load reads the file if it exists and
 * writes the defaults if it does not. On any read or parse error it falls back to a fresh default
 * instance, then runs repairDefaults on every path so no section is left null. Because Gson builds
 * each object through its no-argument constructor, fields missing from the file keep the
 * initializer values declared here. friendshipPercent and tierForFriendship turn a raw friendship
 * value into a 0–100 percentage and a 0–4 tier.
 */
package com.example.companionbonds.config;

import com.example.companionbonds.CompanionBonds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server settings, read from and written to config/perfect_partners.json.
 * Missing sections and fields keep the defaults below.
 */
public class CompanionConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /** Cobblemon's maximum friendship. */
    private static final int MAX_FRIENDSHIP = 255;

    /**
     * Every section is created eagerly, so a fresh instance is complete. When a section appears in
     * the file, Gson builds a new object for it. An explicit null there is undone by
     * repairDefaults.
     */
    public Friendship friendship = new Friendship();
    public Gifts gifts = new Gifts();
    public Memories memories = new Memories();
    public Visuals visuals = new Visuals();
    public Contest contest = new Contest();
    public Bracelet bracelet = new Bracelet();
    public Randolph randolph = new Randolph();
    public Utility utility = new Utility();
    public Affection affection = new Affection();
    public ShinyLeaves shinyLeaves = new ShinyLeaves();
    /** Gift tables keyed by lower-case Cobblemon type name. */
    public Map<String, List<GiftEntry>> typeGiftTables = defaultTypeGiftTables();

    /**
     * Distances are in blocks and intervals in game ticks, 20 to a second. The per-day caps limit
     * the friendship gained from petting or walking in one Minecraft day.
     */
    public static class Friendship {
        public boolean enablePetting = true;
        public boolean enableDirectClickPetting = true;
        public double pettingRange = 5.0D;
        public int petSessionExpiryTicks = 100;
        public int pettingGainIntervalTicks = 20;
        public int pettingGain = 2;
        public int maxPettingGainPerMinecraftDay = 30;
        public double maxCompanionDistance = 16.0D;
        public int walkingGain = 1;
        public int walkingGainIntervalBlocks = 50;
        public int maxWalkingGainPerMinecraftDay = 20;
    }

    public static class Gifts {
        public boolean enableGiftFinding = true;
        public boolean requireNoHeldItem = false;
        public int minimumFriendshipPercent = 70;
        public int blocksPerGiftRoll = 128;
        /**
         * These are probabilities from 0 to 1. ConfigMenuSpec.apply clamps them when they are set
         * through the menu, but values typed into the file are loaded without any range check.
         */
        public double commonChanceAt70 = 0.20D;
        public double betterChanceAt90 = 0.20D;
        public double rareChanceAt90 = 0.05D;
        public double rareChanceAt100 = 0.10D;
        public double specialChanceAt100 = 0.05D;
        public int commonCooldownTicks = 300;
        public int betterCooldownTicks = 200;
        public int specialCooldownTicks = 100;
        public boolean enableMinecraftItems = true;
        public boolean enableEvolutionItems = true;
        public boolean enableCompetitionItems = true;
        public boolean enableCustomGiftItems = true;
        /**
         * Starts empty. A null read from the file is replaced with an empty list by
         * repairDefaults.
         */
        public List<GiftEntry> customGiftItems = new ArrayList<>();
    }

    public static class Memories {
        public boolean enableMemoryMoments = true;
        public boolean enableMemoryLog = true;
        public boolean showMemoryParticles = true;
        public int maxMemoriesPerPokemon = 50;
        public int perPokemonCooldownTicks = 300;
        public int globalCooldownTicks = 100;
        public int battleWinFriendshipGain = 2;
    }

    public static class Visuals {
        public boolean heartParticles = true;
        public boolean sparkleParticles = true;
        public double particleIntensity = 1.0D;
        public boolean showMessagesInActionBar = true;
        public int partnerMessageDurationTicks = 120;
        public int ambientMessageIntervalTicks = 1200;
    }

    public static class Contest {
        public boolean enableContestStats = true;
        public boolean showContestMilestoneMessages = true;
        public int cuteHeadpatGain = 1;
        public int coolBattleWinGain = 3;
        public int beautyHealingGain = 3;
        public int smartWorkstationGain = 1;
        public int toughWalkingBlocksPerPoint = 25;
        public boolean enableMaxStatParticles = true;
        public int maxStatParticleEveryTicks = 24;
        public double maxStatParticleChancePerStat = 0.5D;
        public double companionMasterParticleChance = 0.7D;
        public int shoutCooldownTicks = 600;
    }

    public static class Bracelet {
        public boolean enableFriendshipBracelet = true;
        public double friendshipGrowthMultiplier = 1.5D;
        public double contestGrowthMultiplier = 1.5D;
    }

    public static class Randolph {
        public boolean enableRandolph = true;
        public int spawnCheckTicks = 1200;
        public double spawnChancePerCheck = 0.10D;
        public double spawnMinDistance = 8.0D;
        public double spawnMaxDistance = 16.0D;
        public int despawnTicks = 3600;
        public double interactionRange = 6.0D;
    }

    public static class Utility {
        public boolean enableUtilityActions = true;
        public boolean enableDigOreGifts = true;
        public double digOreDuplicateChance = 0.25D;
        public int digOreGiftCooldownTicks = 600;
        public boolean enableFireCooking = true;
        public int fireCookingTicks = 100;
        public boolean enableWaterSplash = true;
        public double waterSplashChance = 0.75D;
        public int waterSplashCooldownTicks = 100;
        public boolean enablePoisonRetaliation = true;
        public double poisonRetaliationChance = 0.35D;
        public int poisonRetaliationDurationTicks = 100;
    }

    public static class Affection {
        public boolean enableAffectionEffects = true;
        public int minimumFriendshipPercent = 90;
        public double rollChancePerSecond = 0.05D;
        public boolean allowStatusCures = true;
        public boolean allowLowHpHealing = true;
        public double lowHpHealFraction = 0.25D;
        public int cooldownTicks = 1200;
    }

    public static class ShinyLeaves {
        public int blocksPerRoll = 100;
        public int rollCooldownTicks = 200;
        public double chancePerRoll = 0.15D;
        public double chancePerMoodPoint = 0.02D;
        public int maxMoodBoost = 20;
        public int checkCooldownTicks = 20;
    }

    /**
     * Gson uses the no-argument constructor, so a JSON entry that omits fields gets counts 1–1,
     * weight 1, minTier 2 and rarity common, while item stays null.
     */
    public static class GiftEntry {
        public String item;
        public int minCount = 1;
        public int maxCount = 1;
        public int weight = 1;
        public int minTier = 2;
        public String rarity = "common";

        public GiftEntry() {}

        public GiftEntry(String item, int minCount, int maxCount, int weight, int minTier, String rarity) {
            this.item = item;
            this.minCount = minCount;
            this.maxCount = maxCount;
            this.weight = weight;
            this.minTier = minTier;
            this.rarity = rarity;
        }
    }

    /**
     * Returns a config that is never null and has no null sections, whatever state the file is in.
     */
    public static CompanionConfig load(Path path) {
        CompanionConfig config = new CompanionConfig();
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    CompanionConfig loaded = GSON.fromJson(reader, CompanionConfig.class);
                    // An empty file, or one holding only JSON null, makes fromJson return null,
                    // and the defaults built above are kept.
                    if (loaded != null) config = loaded;
                }
            } else {
                // On first run the defaults are written out so there is a file to edit. A write
                // failure is caught below and only logged.
                config.save(path);
            }
        } catch (Exception e) {
            CompanionBonds.LOGGER.error("Could not read {}, using the default settings", path, e);
            // Malformed JSON or a value of the wrong type lands here. The whole file is then
            // ignored, not merged field by field, and every setting reverts to its default.
            config = new CompanionConfig();
        }
        // Runs on the parsed, freshly saved and error-fallback paths alike, so callers can
        // dereference each section without null checks.
        config.repairDefaults();
        return config;
    }

    /**
     * Creates the parent directories when the path has a parent; a bare file name has none. It
     * then overwrites the file with the full current state, so settings changed in memory reach
     * disk only when this is called. IO errors propagate to the caller.
     */
    public void save(Path path) throws IOException {
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(this, writer);
        }
    }

    /** Friendship as 0–100 % of Cobblemon's 255; 100 only at 255. */
    public int friendshipPercent(int friendship) {
        // Values above 255 clamp to 100 and negative values clamp to 0, so the result always stays
        // within 0–100.
        if (friendship >= MAX_FRIENDSHIP) return 100;
        if (friendship <= 0) return 0;
        // Integer division truncates. For example, 178 gives 17800 / 255 = 69 and 179 gives 70,
        // and 254 gives 99, so only exactly 255 reaches 100.
        return friendship * 100 / MAX_FRIENDSHIP;
    }

    /** 4 at 100 %, 3 from 90 %, 2 from 70 %, 1 from 40 %, 0 below. */
    public int tierForFriendship(int friendship) {
        // Works on the truncated percentage. For example, 230 gives 90 % and tier 3, while 229
        // gives 89 % and only tier 2.
        int percent = friendshipPercent(friendship);
        if (percent >= 100) return 4;
        if (percent >= 90) return 3;
        if (percent >= 70) return 2;
        if (percent >= 40) return 1;
        return 0;
    }

    // An explicit null in the file counts as missing.
    private void repairDefaults() {
        // Repairs only whole sections, the custom gift list and the type table map. Null entries
        // inside lists or maps and out-of-range numbers pass through unchanged.
        if (friendship == null) friendship = new Friendship();
        if (gifts == null) gifts = new Gifts();
        // Must follow the gifts check above, since it dereferences gifts.
        if (gifts.customGiftItems == null) gifts.customGiftItems = new ArrayList<>();
        if (memories == null) memories = new Memories();
        if (visuals == null) visuals = new Visuals();
        if (contest == null) contest = new Contest();
        if (bracelet == null) bracelet = new Bracelet();
        if (randolph == null) randolph = new Randolph();
        if (utility == null) utility = new Utility();
        if (affection == null) affection = new Affection();
        if (shinyLeaves == null) shinyLeaves = new ShinyLeaves();
        // A typeGiftTables object in the file replaces this map entirely rather than merging with
        // it, so any type left out of the file has no table.
        if (typeGiftTables == null) typeGiftTables = defaultTypeGiftTables();
    }

    /**
     * LinkedHashMap keeps the types in the order listed here when the config is saved. The default
     * lists come from List.of and are immutable, whereas tables read back from the file are Gson's
     * own lists. Some types, such as ice, poison, flying and bug, have no rare entry, and ice has
     * only one common entry.
     */
    private static Map<String, List<GiftEntry>> defaultTypeGiftTables() {
        Map<String, List<GiftEntry>> tables = new LinkedHashMap<>();
        tables.put("normal", List.of(common("apple"), common("bread"), better("golden_carrot"), rare("golden_apple")));
        tables.put("fire", List.of(common("coal"), common("cooked_beef"), better("blaze_powder"), rare("blaze_rod")));
        tables.put("water", List.of(common("kelp"), common("cod"), better("prismarine_shard"), rare("nautilus_shell")));
        tables.put("grass", List.of(common("wheat_seeds"), common("potato"), better("sweet_berries"), rare("golden_apple")));
        tables.put("electric", List.of(common("redstone"), common("raw_copper"), better("glowstone_dust"), rare("gold_ingot")));
        tables.put("ice", List.of(common("snowball"), better("packed_ice"), rare("blue_ice")));
        tables.put("fighting", List.of(common("iron_nugget"), common("leather"), better("iron_ingot"), rare("diamond")));
        tables.put("poison", List.of(common("spider_eye"), common("slime_ball"), better("fermented_spider_eye")));
        tables.put("ground", List.of(common("flint"), common("clay_ball"), better("gold_nugget"), rare("emerald")));
        tables.put("flying", List.of(common("feather"), common("string"), better("phantom_membrane")));
        tables.put("psychic", List.of(common("lapis_lazuli"), common("sugar"), better("amethyst_shard"), rare("ender_pearl")));
        tables.put("bug", List.of(common("string"), common("sweet_berries"), better("honeycomb")));
        tables.put("rock", List.of(common("flint"), common("coal"), better("quartz"), rare("diamond")));
        tables.put("ghost", List.of(common("bone"), common("ink_sac"), better("glow_ink_sac"), rare("ender_pearl")));
        tables.put("dragon", List.of(common("gold_nugget"), common("amethyst_shard"), better("raw_gold"), rare("emerald")));
        tables.put("dark", List.of(common("ink_sac"), common("coal"), better("gold_nugget"), rare("ender_pearl")));
        tables.put("steel", List.of(common("iron_nugget"), common("raw_iron"), better("iron_ingot"), rare("diamond")));
        tables.put("fairy", List.of(common("sugar"), common("sweet_berries"), better("amethyst_shard"), rare("cake")));
        return tables;
    }

    /**
     * Prefixes the vanilla namespace, so the tables above pass bare item paths. Common entries
     * give 1–3 items with weight 6 and minTier 2.
     */
    private static GiftEntry common(String id) {
        return new GiftEntry("minecraft:" + id, 1, 3, 6, 2, "common");
    }

    /**
     * Better entries give 1–2 items with weight 3 and minTier 3.
     */
    private static GiftEntry better(String id) {
        return new GiftEntry("minecraft:" + id, 1, 2, 3, 3, "better");
    }

    /**
     * Rare entries give exactly one item with weight 1 and minTier 4.
     */
    private static GiftEntry rare(String id) {
        return new GiftEntry("minecraft:" + id, 1, 1, 1, 4, "rare");
    }
}
