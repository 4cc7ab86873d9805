package com.lormeno.flags;

/**
 * The lock screen asks for an ad.
 */
public class AdRequestEvent {
}
