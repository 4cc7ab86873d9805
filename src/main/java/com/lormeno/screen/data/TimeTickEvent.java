package com.lormeno.screen.data;

/**
 * A minute has passed.
 */
public class TimeTickEvent {
}
