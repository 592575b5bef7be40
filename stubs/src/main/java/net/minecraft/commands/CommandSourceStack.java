// Stand-in for Minecraft 1.21.1: net.minecraft.commands.CommandSourceStack (a player running a command; only the members this mod calls).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    /**
     * A source without a player has no permission level here, whereas the game's server console
     * source holds the top level.
     */
    public boolean hasPermission(int level) { return player != null && player.hasPermissions(level); }

    public ServerLevel getLevel() { return player.serverLevel(); }

    public Vec3 getPosition() { return player.position(); }

    public MinecraftServer getServer() { return player.server; }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { player.sendSystemMessage(message.get()); }

    public void sendFailure(Component message) { player.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED)); }
}
