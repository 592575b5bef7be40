// Stand-in for Minecraft 1.21.1: net.minecraft.client.KeyMapping (bound to a GLFW key code; only the members this mod and the host call).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    private static final Map<Integer, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        synchronized (BY_KEY) {
            BY_KEY.computeIfAbsent(keyCode, key -> new ArrayList<>()).add(this);
        }
    }

    /** A press of that key counts one click for every mapping bound to it. */
    public static void click(int keyCode) {
        synchronized (BY_KEY) {
            for (KeyMapping mapping : BY_KEY.getOrDefault(keyCode, List.of())) mapping.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }
}
