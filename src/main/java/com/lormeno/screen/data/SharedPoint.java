package com.lormeno.screen.data;

/**
 * Reusable singleton holding a pair of coordinates in a static field
 *
 */
public class SharedPoint
{
    private float pointX;
    private float pointY;

    private static SharedPoint instance;

    private SharedPoint()
    {
    }

    /**
     * Every call overwrites the single shared instance, so a point returned earlier changes with
     * each later call.
     */
    public static SharedPoint obtain(float x, float y)
    {
        if (instance == null)
        {
            instance = new SharedPoint();
        }
        instance.pointX = x;
        instance.pointY = y;
        return instance;
    }

    public float getY()
    {
        return pointY;
    }
}
