// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.pokemon.status.PersistentStatus (a lasting status such as poison or burn).
package com.cobblemon.mod.common.pokemon.status;

public final class PersistentStatus {
    private final String name;

    public PersistentStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
