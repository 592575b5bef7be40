// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.types.ElementalTypes (the 18 types, looked up by name).
package com.cobblemon.mod.common.api.types;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class ElementalTypes {
    private static final Map<String, ElementalType> BY_NAME = new LinkedHashMap<>();

    public static final ElementalType NORMAL = add("normal");
    public static final ElementalType FIRE = add("fire");
    public static final ElementalType WATER = add("water");
    public static final ElementalType GRASS = add("grass");
    public static final ElementalType ELECTRIC = add("electric");
    public static final ElementalType ICE = add("ice");
    public static final ElementalType FIGHTING = add("fighting");
    public static final ElementalType POISON = add("poison");
    public static final ElementalType GROUND = add("ground");
    public static final ElementalType FLYING = add("flying");
    public static final ElementalType PSYCHIC = add("psychic");
    public static final ElementalType BUG = add("bug");
    public static final ElementalType ROCK = add("rock");
    public static final ElementalType GHOST = add("ghost");
    public static final ElementalType DRAGON = add("dragon");
    public static final ElementalType DARK = add("dark");
    public static final ElementalType STEEL = add("steel");
    public static final ElementalType FAIRY = add("fairy");

    private ElementalTypes() {}

    private static ElementalType add(String name) {
        ElementalType type = new ElementalType(name);
        BY_NAME.put(name, type);
        return type;
    }

    /** The type with that name (any case), or null. */
    public static ElementalType get(String name) {
        return name == null ? null : BY_NAME.get(name.trim().toLowerCase(Locale.ROOT));
    }
}
