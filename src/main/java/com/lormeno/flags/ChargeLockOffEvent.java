package com.lormeno.flags;

/**
 * The user turned the charging lock screen off.
 */
public class ChargeLockOffEvent {
}
