package com.lormeno.screen.data;

/**
 * Reusable singleton holding the previous and the current battery percent in a static field
 *
 */
public class SharedPoint
{
    private float previousPercent;
    private float percent;

    private static SharedPoint instance;

    private SharedPoint()
    {
    }

    /**
     * Every call overwrites the single shared instance, so a point returned earlier changes with
     * each later call.
     */
    public static SharedPoint obtain(float previousPercent, float percent)
    {
        if (instance == null)
        {
            instance = new SharedPoint();
        }
        instance.previousPercent = previousPercent;
        instance.percent = percent;
        return instance;
    }

    public float getPercent()
    {
        return percent;
    }
}
