package com.lormeno.screen.data;

/**
 * Simple container for an Object payload and an int code
 */
public class ValueTag
{
    private Object payload;
    private int code;

    /**
     * Both arguments are stored exactly as given; payload may be null.
     */
    public ValueTag(Object payload, int code)
    {
        this.payload = payload;
        this.code = code;
    }
}
