// Stand-in for MovingDotView's listener, under the name the app calls: told the animation's
// progress, from 0 to 1.
package com.brioal.movingview.a;

public interface O0OO0OO0Oo {
    void O0OO0OO0Oo(float progress);
}
