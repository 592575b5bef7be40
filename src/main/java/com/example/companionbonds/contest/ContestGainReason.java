/*
 * Labels for the causes of a contest stat gain; the enum holds constants only.
 */
package com.example.companionbonds.contest;

public enum ContestGainReason {
    HEADPAT,
    WALKING_CLOSE,
    LONG_DISTANCE_TRAVEL,
    BATTLE_WIN,
    LOW_HP_SURVIVAL,
    HEALING,
    GIFT_ACCEPTED,
    MEMORY_MOMENT,
    FRIENDSHIP_GAIN,
    BRACELET_ACTIVATION,
    STRATEGY,
    COMMAND
}
