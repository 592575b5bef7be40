// Stand-in for Minecraft 1.21.1: net.minecraft.advancements.DisplayInfo (only the members this mod calls).
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;
    private final Component description;
    private final AdvancementType type;
    private final boolean announceChat;

    /**
     * Unlike the game's class, no icon, background, toast or hidden flag is kept.
     */
    public DisplayInfo(Component title, Component description, AdvancementType type, boolean announceChat) {
        this.title = title;
        this.description = description;
        this.type = type;
        this.announceChat = announceChat;
    }

    public Component getTitle() { return title; }

    public Component getDescription() { return description; }

    public AdvancementType getType() { return type; }

    public boolean shouldAnnounceChat() { return announceChat; }
}
