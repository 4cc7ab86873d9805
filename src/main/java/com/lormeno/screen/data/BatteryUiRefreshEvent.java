package com.lormeno.screen.data;

/**
 * The lock screen should redraw its clock, date and battery.
 */
public class BatteryUiRefreshEvent {
}
