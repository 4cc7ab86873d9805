package com.lormeno.screen.data;

/**
 * The lock screen should close and leave the recent apps.
 */
public class CloseScreenEvent {
}
