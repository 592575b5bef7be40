// Stand-in for Minecraft 1.21.1: net.minecraft.server.level.ServerPlayer (permission level, messages to a host listener, advancements).
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Where chat and action-bar lines for server players go (the host prints them). */
    public static MessageListener messageListener = (player, message, actionBar) -> {};

    public final MinecraftServer server;
    private int permissionLevel;
    private PlayerAdvancements advancements;
    private final ServerStatsCounter stats = new ServerStatsCounter();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /**
     * The level is kept here and starts at 0; vanilla reads it from the server's operator list for
     * the player's profile.
     */
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /**
     * No packet goes to a client here; the line is handed to messageListener instead.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) { messageListener.onMessage(this, message, actionBar); }

    public void sendSystemMessage(Component message, boolean actionBar) { displayClientMessage(message, actionBar); }

    public PlayerAdvancements getAdvancements() {
        if (advancements == null) advancements = new PlayerAdvancements(server.getAdvancements(), this);
        return advancements;
    }

    public ServerStatsCounter getStats() { return stats; }

    /** A tick of the player: play time counts up, as vanilla's play-time statistic does. */
    @Override
    public void tick() {
        super.tick();
        stats.increment(Stats.CUSTOM.get(Stats.PLAY_TIME), 1);
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this); }

    @FunctionalInterface
    public interface MessageListener {
        void onMessage(ServerPlayer player, Component message, boolean actionBar);
    }
}
