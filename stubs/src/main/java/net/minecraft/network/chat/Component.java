// Stand-in for Minecraft 1.21.1: net.minecraft.network.chat.Component (only the members this mod calls).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends FormattedText, Message {
    Style getStyle();

    @Override
    default String getString() { return FormattedText.super.getString(); }

    MutableComponent copy();

    /**
     * Null text becomes the word null here; vanilla's literal fails on null.
     */
    static MutableComponent literal(String text) { return new MutableComponent(text == null ? "null" : text, null, null, new Object[0]); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }
}
