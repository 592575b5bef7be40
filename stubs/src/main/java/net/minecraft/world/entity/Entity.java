// Stand-in for Minecraft 1.21.1: net.minecraft.world.entity.Entity (position, id, level, tags, fire; only the members this mod calls).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps position, size, fire time and tags in plain fields and builds the bounding box from
 * position and size on each call; tick does far less than Minecraft's Entity tick, which also
 * moves the entity and handles fire, water and portals.
 */
public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    protected float width = 0.6F, height = 1.8F;
    public int tickCount;
    private boolean removed;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private Component customName;
    private final Set<String> tags = new HashSet<>();
    protected final RandomSource random = RandomSource.create();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        if (type != null) {
            width = type.getWidth();
            height = type.getHeight();
        }
    }

    /**
     * Minecraft's Entity has no constructor without a type; here such an entity keeps the 0.6 by
     * 1.8 size and getName falls back to the class's simple name.
     */
    public Entity(Level level) { this(null, level); }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public float getBbWidth() { return width; }

    public float getBbHeight() { return height; }

    public AABB getBoundingBox() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public RandomSource getRandom() { return random; }

    public boolean isRemoved() { return removed; }

    /** Takes the entity out of its level. */
    public void discard() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean isSpectator() { return false; }

    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }

    public void clearFire() { remainingFireTicks = 0; }

    public boolean isOnFire() { return remainingFireTicks > 0; }

    public void setCustomName(Component name) { this.customName = name; }

    public boolean hasCustomName() { return customName != null; }

    public Component getName() {
        if (customName != null) return customName;
        return type != null ? Component.translatable(type.getDescriptionId()) : Component.literal(getClass().getSimpleName());
    }

    /** One game tick: age and burning time. */
    public void tick() {
        tickCount++;
        // Fire only counts down here; in Minecraft a burning entity on the server also takes fire
        // damage every 20 ticks of fire.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }
}
