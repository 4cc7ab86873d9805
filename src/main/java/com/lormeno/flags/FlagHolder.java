package com.lormeno.flags;

/**
 * The charge lock monitor's answer to a FlagPair: whether the lock screen may show.
 */
public class FlagHolder {

    private final boolean allowed;

    public FlagHolder(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
