// Stand-in for Minecraft 1.21.1: net.minecraft.server.PlayerAdvancements (one player's progress, in memory; completion is announced in chat).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final ServerPlayer player;
    private final Map<ResourceLocation, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager, ServerPlayer player) {
        this.manager = manager;
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder.id(), id -> new AdvancementProgress(holder.value().criteria()));
    }

    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        // On completion only the chat line is produced; vanilla also grants the rewards and
        // announces only when the announceAdvancements game rule is on.
        if (!wasDone && p.isDone()) holder.value().display().filter(DisplayInfo::shouldAnnounceChat).ifPresent(this::announce);
        return true;
    }

    private void announce(DisplayInfo display) {
        Component title = Component.literal("[").append(display.getTitle()).append("]")
                .withStyle(style -> style.withColor(display.getType().getChatColor())
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, display.getDescription())));
        Component line = Component.translatableWithFallback("chat.type.advancement." + display.getType().name().toLowerCase(java.util.Locale.ROOT),
                display.getType().getChatFormat(), player.getName(), title);
        player.server.getPlayerList().broadcastSystemMessage(line, false);
    }
}
