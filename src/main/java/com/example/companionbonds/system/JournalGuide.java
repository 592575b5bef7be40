/*
 * Builds the guide journal as one string, with each page a pair of title and body keys joined by
 * '|' and pages separated by the U+001E control character.
 */
package com.example.companionbonds.system;

public final class JournalGuide {
    private static final String PAGE = "\u001e";

    private JournalGuide() {}

    public static String serializedPages() {
        // The arguments give the page order; splitting on PAGE and then on '|' recovers each
        // title/body pair, since neither separator appears in the keys.
        return String.join(PAGE,
            page("welcome"),
            page("controls"),
            page("tracker"),
            page("friendship_petting"),
            page("friendship_follow"),
            page("gifts"),
            page("gifts_custom"),
            page("contest_basics"),
            page("contest_smart"),
            page("auras"),
            page("shiny_leaves"),
            page("leaf_slots"),
            page("leaf_chart_1"),
            page("leaf_chart_2a"),
            page("leaf_chart_2b"),
            page("leaf_chart_3a"),
            page("leaf_chart_3b"),
            page("biome_forest_plains"),
            page("biome_cold"),
            page("biome_dry_wet"),
            page("shiny_leaf_items"),
            page("shiny_leaf_crowns"),
            page("trainer_card"),
            page("trainer_card_hints"),
            page("commands"),
            page("server_config"),
            page("server_commands")
        );
    }

    private static String page(String id) {
        // e.g. page("gifts") yields
        // "guide.companion_bonds.page.gifts.title|guide.companion_bonds.page.gifts.body".
        return "guide.companion_bonds.page." + id + ".title|" + "guide.companion_bonds.page." + id + ".body";
    }
}
