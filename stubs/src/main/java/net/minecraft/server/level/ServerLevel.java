// Stand-in for Minecraft 1.21.1: net.minecraft.server.level.ServerLevel (the server's level: players, entity ticks, particles counted per type).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final Map<String, Integer> particleCounts = new LinkedHashMap<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    /** Counts the particles per type (no rendering); returns how many players were near enough to see them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        particleCounts.merge(type.getType().toString(), count, Integer::sum);
        int seen = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 32 * 32) seen++;
        return seen;
    }

    public Map<String, Integer> particleCounts() { return particleCounts; }

    /** One tick: time advances, then every entity ticks. */
    public void tick() {
        tickTime();
        for (Entity e : getAllEntities()) if (!e.isRemoved()) e.tick();
    }
}
