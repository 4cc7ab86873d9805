/*
 * Maps named ad positions to fixed slots of the SDK manager's extra-id array, read fresh on each
 * call; since the highest index read is 6, the array needs at least seven entries.
 */
package com.lormeno.xdstarlibrary;

import com.lormeno.SSdkManager;

public class AdPositions {

    public static int getFirstPosition() {
        return SSdkManager.getInstance().getExtraIds()[0];
    }

    public static int getSecondPosition() {
        return SSdkManager.getInstance().getExtraIds()[1];
    }

    public static int getThirdPosition() {
        return SSdkManager.getInstance().getExtraIds()[2];
    }

    public static int getFourthPosition() {
        return SSdkManager.getInstance().getExtraIds()[3];
    }

    public static int getSeventhPosition() {
        return SSdkManager.getInstance().getExtraIds()[6];
    }

}
