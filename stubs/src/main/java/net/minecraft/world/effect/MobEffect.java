// Stand-in for Minecraft 1.21.1: net.minecraft.world.effect.MobEffect (only the members this mod calls).
package net.minecraft.world.effect;

public class MobEffect {
    private final String id;

    public MobEffect(String id) {
        this.id = id;
    }

    @Override
    public String toString() { return "minecraft:" + id; }
}
