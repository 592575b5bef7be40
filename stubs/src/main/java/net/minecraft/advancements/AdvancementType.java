// Stand-in for Minecraft 1.21.1: net.minecraft.advancements.AdvancementType (the frame, which picks the chat wording and colour).
package net.minecraft.advancements;

import net.minecraft.ChatFormatting;

public enum AdvancementType {
    TASK("task", ChatFormatting.GREEN, "%s has made the advancement %s"),
    CHALLENGE("challenge", ChatFormatting.DARK_PURPLE, "%s has completed the challenge %s"),
    GOAL("goal", ChatFormatting.GREEN, "%s has reached the goal %s");

    private final String name;
    private final ChatFormatting chatColor;
    private final String chatFormat;

    AdvancementType(String name, ChatFormatting chatColor, String chatFormat) {
        this.name = name;
        this.chatColor = chatColor;
        this.chatFormat = chatFormat;
    }

    public ChatFormatting getChatColor() { return chatColor; }

    public String getChatFormat() { return chatFormat; }

    /**
     * An unknown or misspelt frame name quietly gives TASK, whereas Minecraft's codec rejects it.
     */
    public static AdvancementType byName(String name) {
        for (AdvancementType t : values()) if (t.name.equals(name)) return t;
        return TASK;
    }
}
