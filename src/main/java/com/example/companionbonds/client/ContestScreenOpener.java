/*
 * Plays a UI open sound from the cobblemon namespace, then replaces the current screen with a
 * ContestStatsScreen built from the payload. A failure to play the sound never stops the screen
 * from opening.
 */
package com.example.companionbonds.client;

import com.example.companionbonds.network.OpenContestScreenPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class ContestScreenOpener {
    private static final ResourceLocation COBBLEMON_PC_OPEN_SOUND =
            ResourceLocation.fromNamespaceAndPath("cobblemon", "pc_open");

    private ContestScreenOpener() {
    }

    public static void open(OpenContestScreenPayload payload) {
        Minecraft client = Minecraft.getInstance();
        playOpenSound(client);
        client.setScreen(new ContestStatsScreen(payload));
    }

    private static void playOpenSound(Minecraft client) {
        try {
            // The event is built straight from its id at volume 1.0, with no registry lookup.
            SoundEvent sound = SoundEvent.createVariableRangeEvent(COBBLEMON_PC_OPEN_SOUND);
            client.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F));
        } catch (Throwable ignored) {
            // The sound is optional; any failure to play it is ignored.
        }
    }
}
