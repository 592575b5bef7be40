// Stand-in for Minecraft 1.21.1: net.minecraft.world.level.storage.LevelResource (only the members this mod calls).
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String getId() { return id; }
}
