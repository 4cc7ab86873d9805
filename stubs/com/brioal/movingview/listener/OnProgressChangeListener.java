// Stand-in for MovingDotView's listener: told the animation's progress, from 0 to 1.
package com.brioal.movingview.listener;

public interface OnProgressChangeListener {
    void onProgressChange(float progress);
}
