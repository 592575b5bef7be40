/*
 * Per-player record kept in the store's playerStates map and saved with it; Gson uses the
 * no-argument constructor.
 */
package com.example.companionbonds.data;

import java.util.UUID;

public class PlayerBondState {
    public UUID playerUuid;
    public double lastX;
    public double lastY;
    public double lastZ;
    public boolean hasLastPos;
    public long lastMemoryTick;
    public long lastContestShoutTick;
    public boolean pettingDisabled;
    public boolean starterJournalGiven;

    public PlayerBondState() {}

    public PlayerBondState(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }
}
