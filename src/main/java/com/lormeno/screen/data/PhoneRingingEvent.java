package com.lormeno.screen.data;

/**
 * A call is ringing.
 */
public class PhoneRingingEvent {
}
