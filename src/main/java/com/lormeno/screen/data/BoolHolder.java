package com.lormeno.screen.data;

/**
 * Simple immutable boolean wrapper
 */
public class BoolHolder
{
    /**
     * Fixed at construction and never reassigned afterwards.
     */
    private final boolean value;

    public BoolHolder(boolean plugged)
    {
        this.value = plugged;
    }
}
