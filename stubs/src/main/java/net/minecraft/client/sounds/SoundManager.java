// Stand-in for Minecraft 1.21.1: net.minecraft.client.sounds.SoundManager (no audio: it keeps what was played; only the members this mod and the host call).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    /** Every sound played so far, oldest first. */
    public List<SoundInstance> played() {
        return played;
    }
}
