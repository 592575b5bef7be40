// Stand-in for Minecraft 1.21.1: net.minecraft.advancements.AdvancementProgress (done when every criterion is granted).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Records only which criterion names are granted, with no grant times.
 */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) { this.criteria = criteria; }

    public boolean isDone() { return !criteria.isEmpty() && completed.containsAll(criteria); }

    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && completed.add(criterion); }

    public Iterable<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>(criteria);
        remaining.removeAll(completed);
        return remaining;
    }
}
