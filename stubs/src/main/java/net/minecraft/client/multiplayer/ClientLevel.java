// Stand-in for Minecraft 1.21.1: net.minecraft.client.multiplayer.ClientLevel (the client's level; here it views the server's level in the same process).
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level view;

    /** A client-side level that sees the entities and time of the given (server) level. */
    public ClientLevel(Level view) {
        super(view.dimension(), true);
        this.view = view;
    }

    @Override
    public Entity getEntity(int id) {
        return view.getEntity(id);
    }

    @Override
    public long getGameTime() {
        return view.getGameTime();
    }
}
