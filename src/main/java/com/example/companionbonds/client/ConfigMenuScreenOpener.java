/*
 * Opens the config screen for a payload, or reloads the one already open so its category and
 * scroll survive.
 */
package com.example.companionbonds.client;

import com.example.companionbonds.network.OpenConfigScreenPayload;

import net.minecraft.client.Minecraft;

public final class ConfigMenuScreenOpener {
    private ConfigMenuScreenOpener() {
    }

    public static void open(OpenConfigScreenPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client.screen instanceof ConfigMenuScreen screen) {
            screen.reload(payload);
            return;
        }
        client.setScreen(new ConfigMenuScreen(payload));
    }
}
