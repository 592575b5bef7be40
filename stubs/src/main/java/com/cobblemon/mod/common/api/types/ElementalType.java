// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.types.ElementalType (a Pokémon type and its name).
package com.cobblemon.mod.common.api.types;

public final class ElementalType {
    private final String name;

    ElementalType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
