// Stand-in for Minecraft 1.21.1: net.minecraft.world.level.Level (one flat world: entities, blocks in a map, game and day time).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * One flat world with no chunks: blocks live in a map over grass at GROUND_Y and dirt below,
 * entities in a map by id, and time is a pair of counters.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")), ResourceLocation.withDefaultNamespace("overworld"));
    /** Top of the flat ground: grass at y=63, dirt below. */
    public static final int GROUND_Y = 63;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<String, Integer> soundCounts = new LinkedHashMap<>();
    private long gameTime;
    private long dayTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    /** One tick of time: game time and day time both advance. */
    public void tickTime() {
        // Day time always advances here; Minecraft's server level moves it only while the
        // doDaylightCycle rule is on.
        gameTime++;
        dayTime++;
    }

    /** Puts the entity into this level; false when it was removed already. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.getId()); }

    public Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        if (pos.getY() == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return (pos.getY() < GROUND_Y ? Blocks.DIRT : Blocks.AIR).defaultBlockState();
    }

    /**
     * The flags are ignored and it always returns true; Minecraft's setBlock uses the flags for
     * block updates and returns false outside the build height or when nothing changes.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    /** The first air block above the highest solid block of that column. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        int top = GROUND_Y;
        for (BlockPos p : blocks.keySet()) {
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > top) top = p.getY();
        }
        while (top > -64 && getBlockState(new BlockPos(pos.getX(), top, pos.getZ())).isAir()) top--;
        return new BlockPos(pos.getX(), top + 1, pos.getZ());
    }

    /** Sounds are not played here; each is counted by id so a run can show them. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        soundCounts.merge(sound.getLocation().toString(), 1, Integer::sum);
    }

    public Map<String, Integer> soundCounts() { return soundCounts; }
}
