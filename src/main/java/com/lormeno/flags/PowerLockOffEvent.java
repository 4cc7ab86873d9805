package com.lormeno.flags;

/**
 * The user turned the power-saver lock screen off.
 */
public class PowerLockOffEvent {
}
