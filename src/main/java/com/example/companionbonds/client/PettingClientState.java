/*
 * Holds a single client-wide petting on/off flag, on by default, as plain static state.
 */
package com.example.companionbonds.client;

public final class PettingClientState {
    private static boolean enabled = true;

    private PettingClientState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
