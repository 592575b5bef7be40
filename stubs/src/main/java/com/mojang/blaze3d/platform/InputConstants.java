// Stand-in for Minecraft 1.21.1: com.mojang.blaze3d.platform.InputConstants (GLFW key codes; only the members this mod and the host call).
package com.mojang.blaze3d.platform;

import java.util.Locale;
import java.util.Map;

public final class InputConstants {
    public static final int KEY_K = 75;
    public static final int KEY_SPACE = 32;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_TAB = 258;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_DOWN = 264;
    public static final int KEY_UP = 265;
    public static final int KEY_PAGEUP = 266;
    public static final int KEY_PAGEDOWN = 267;
    private static final Map<String, Integer> NAMED = Map.of(
            "space", KEY_SPACE, "escape", KEY_ESCAPE, "esc", KEY_ESCAPE, "enter", KEY_RETURN, "tab", KEY_TAB,
            "right", KEY_RIGHT, "left", KEY_LEFT, "down", KEY_DOWN, "up", KEY_UP, "pageup", KEY_PAGEUP);

    private InputConstants() {
    }

    /** GLFW key code for a key name: a letter or digit ("k", "7") or a named key ("escape", "left", "pagedown"...); -1 if unknown. */
    public static int keyCode(String name) {
        String key = name.toLowerCase(Locale.ROOT).replace("key.keyboard.", "");
        if (key.length() == 1 && Character.isLetterOrDigit(key.charAt(0))) return Character.toUpperCase(key.charAt(0));
        if (key.equals("pagedown")) return KEY_PAGEDOWN;
        return NAMED.getOrDefault(key, -1);
    }

    public enum Type {
        KEYSYM
    }
}
