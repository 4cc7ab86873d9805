package com.lormeno.flags;

/**
 * Asks the charge lock monitor whether the lock screen may show now; it answers with a FlagHolder.
 */
public class FlagPair {
}
