// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.mark.Marks (the loaded marks; here a fixed part of Cobblemon's ribbon data, in code).
package com.cobblemon.mod.common.api.mark;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Marks {
    private static final Map<ResourceLocation, Mark> MARKS = new LinkedHashMap<>();

    static {
        add("ribbon_contest_super_master_coolness", "the Cool Master");
        add("ribbon_contest_super_master_beauty", "the Beauty Master");
        add("ribbon_contest_super_master_cuteness", "the Cute Master");
        add("ribbon_contest_super_master_cleverness", "the Clever Master");
        add("ribbon_contest_super_master_toughness", "the Tough Master");
        add("ribbon_contest_super_star_twinkling", "the Twinkling Star");
        add("ribbon_memory_contest", "the Contest Memory");
        add("ribbon_best_friends", "the Great Friend");
        add("ribbon_effort", "the Once Well-Trained");
        add("ribbon_footprint", "the Footprint Maker");
        add("ribbon_record", "the Record Holder");
        add("ribbon_legend", "the Living Legend");
        add("ribbon_syndicate_gorgeous", "the Gorgeous");
        add("ribbon_syndicate_royal", "the Royal");
        add("ribbon_syndicate_gorgeous_royal", "the Gorgeous Royal");
        add("ribbon_artist", "the Model for Paintings");
        add("ribbon_day_smile", "the Smiley");
        add("ribbon_day_relax", "the Relaxed");
        add("ribbon_classic", "the Classic");
        add("ribbon_premier", "the Premier");
        add("ribbon_wishing", "the Wishful");
    }

    private Marks() {}

    private static void add(String path, String title) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("cobblemon", path);
        MARKS.put(id, new Mark(id, title));
    }

    public static Collection<Mark> all() {
        return Collections.unmodifiableCollection(MARKS.values());
    }

    /** The mark with that id, or null when none is loaded. */
    public static Mark getByIdentifier(ResourceLocation identifier) {
        return MARKS.get(identifier);
    }
}
