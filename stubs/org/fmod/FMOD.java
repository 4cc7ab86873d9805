// Stand-in for FMOD's Java side: it keeps the context that the stand-in voice engine
// (standin.ShadowSoundLibUtils) reads the app's assets through.
package org.fmod;

import android.content.Context;

public class FMOD {

    private static Context context;

    public static void init(Context context) {
        FMOD.context = context.getApplicationContext();
    }

    public static void close() {
    }

    public static Context getContext() {
        return context;
    }
}
