package com.lormeno.screen.data;

/**
 * The lock screen should finish.
 */
public class FinishScreenEvent {
}
