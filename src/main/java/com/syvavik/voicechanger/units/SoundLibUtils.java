/*
 * Java bridge to a native audio library: it loads the native libraries when the class is
 * initialized, exposes native recording, playback and file-conversion calls, and maps integer
 * effect modes to display names and icons. The native transform calls take a mode as a plain int,
 * and the MODE_ constants are passed through unchanged. getSoundList builds the entries offered to
 * the user, each pairing a localized name, a mode and a drawable. getSoundName and getSoundIcon
 * look up the same pairings for a single mode.
 */
package com.syvavik.voicechanger.units;

import android.content.Context;

import com.syvavik.voicechanger.R;
import com.syvavik.voicechanger.model.AdSlot;

import java.util.ArrayList;
import java.util.List;

public class SoundLibUtils {

    /**
     * Modes run contiguously from 0 to 37, but only 19 of them have a name, an icon case or a list
     * entry; every other mode falls to the defaults in the lookups below.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_LUOLI = 1;
    public static final int MODE_DASHU = 2;
    public static final int MODE_JINGSONG = 3;
    public static final int MODE_GAOGUAI = 4;
    public static final int MODE_KONGLING = 5;
    public static final int MODE_SHANGU = 6;
    public static final int MODE_CONCERTHALL = 7;
    public static final int MODE_ROOM = 8;
    public static final int MODE_UNDERWATER = 9;
    public static final int MODE_CAVE = 10;
    public static final int MODE_ARENA = 11;
    public static final int MODE_AUDITORIUM = 12;
    public static final int MODE_HANGAR = 13;
    public static final int MODE_CITY = 14;
    public static final int MODE_MOUNTAINS = 15;
    public static final int MODE_QUARRY = 16;
    public static final int MODE_PLAIN = 17;
    public static final int MODE_PARKINGLOT = 18;
    public static final int MODE_SEWERPIPE = 19;
    public static final int MODE_FOREST = 20;
    public static final int MODE_BATHROOM = 21;
    public static final int MODE_ROBOT = 22;
    public static final int MODE_XHR = 23;
    public static final int MODE_PADDEDCELL = 24;
    public static final int MODE_STONECORRIDOR = 25;
    public static final int MODE_DYING_MONSTER = 26;
    public static final int MODE_HE = 27;
    public static final int MODE_DOUBLE_SPEED = 28;
    public static final int MODE_TRIPLE_SPEED = 29;
    public static final int MODE_BACK = 30;
    public static final int MODE_SPEAKER = 31;
    public static final int MODE_TEL = 32;
    public static final int MODE_EA = 33;
    public static final int MODE_HALLOWEEN = 34;
    public static final int MODE_TEST29 = 35;
    public static final int MODE_EARPHONES = 36;
    public static final int MODE_BATMAN = 37;


    static {
        // Loaded in this order the first time the class is initialized. A missing library throws
        // UnsatisfiedLinkError, which fails class initialization, so later uses of the class throw
        // NoClassDefFoundError.
        System.loadLibrary("fmod");
        System.loadLibrary("fmodL");
        System.loadLibrary("voiceMaster");
    }

    public static native void startRecord(String path);

    public static native boolean isRecording();

    /**
     * Writes the result for source into target using the given mode and returns the native side's
     * int result unchanged.
     */
    public static native int transformToDisk(String source, String target, int mode);

    public static native void stopRecord();

    /**
     * mode is expected to be one of the MODE_ constants above; it reaches native code without any
     * range check.
     */
    public static native void transform(String path, int mode);

    public static native void stopPlay();

    public static String getSoundName(int mode, Context context) {
        // Modes without a case return this empty string; for example, MODE_ROBOT (22) gives "".
        String name = "";
        switch (mode) {
            case MODE_NORMAL:
                name = context.getResources().getString(R.string.soundeffect1);
                break;
            case MODE_LUOLI:
                name = context.getResources().getString(R.string.soundeffect2);
                break;
            case MODE_DASHU:
                name = context.getResources().getString(R.string.soundeffect3);
                break;
            // Resource numbers do not follow mode numbers: mode 3 uses soundeffect5 and mode 4
            // uses soundeffect4. These pairings match getSoundList, so a list entry and a lookup
            // by its mode show the same name.
            case MODE_JINGSONG:
                name = context.getResources().getString(R.string.soundeffect5);
                break;
            case MODE_GAOGUAI:
                name = context.getResources().getString(R.string.soundeffect4);
                break;
            case MODE_KONGLING:
                name = context.getResources().getString(R.string.soundeffect6);
                break;
            case MODE_SHANGU:
                name = context.getResources().getString(R.string.soundeffect7);
                break;
            case MODE_XHR:
                name = context.getResources().getString(R.string.soundeffect10);
                break;
            case MODE_UNDERWATER:
                name = context.getResources().getString(R.string.soundeffect9);
                break;
            case MODE_HALLOWEEN:
                name = context.getResources().getString(R.string.soundeffect15);
                break;
            case MODE_ARENA:
                name = context.getResources().getString(R.string.soundeffect8);
                break;
            case MODE_DYING_MONSTER:
                name = context.getResources().getString(R.string.soundeffect12);
                break;
            case MODE_PADDEDCELL:
                name = context.getResources().getString(R.string.soundeffect11);
                break;
            case MODE_HE:
                name = context.getResources().getString(R.string.soundeffect13);
                break;
            case MODE_EA:
                name = context.getResources().getString(R.string.soundeffect14);
                break;
            case MODE_BACK:
                name = context.getResources().getString(R.string.soundeffect17);
                break;
            case MODE_TEL:
                name = context.getResources().getString(R.string.soundeffect16);
                break;
            case MODE_BATMAN:
                name = context.getResources().getString(R.string.soundeffect18);
                break;
            case MODE_EARPHONES:
                name = context.getResources().getString(R.string.soundeffect19);
                break;
        }
        return name;
    }

    public static int getSoundIcon(int mode) {
        // The default covers MODE_NORMAL, which has no case of its own, and every mode not listed,
        // so the result is never 0.
        int res = R.drawable.original;
        switch (mode) {
            case MODE_XHR:
                res = R.drawable.helium;
                break;
            case MODE_UNDERWATER:
                res = R.drawable.underwater;
                break;
            case MODE_ARENA:
                res = R.drawable.arena;
                break;
            case MODE_DYING_MONSTER:
                res = R.drawable.dyingmonster;
                break;
            // Drawable names do not track the constant names (MODE_PADDEDCELL shows monster,
            // MODE_BATMAN shows giant). Each pairing mirrors getSoundList, and all three places
            // must be changed together to stay consistent.
            case MODE_PADDEDCELL:
                res = R.drawable.monster;
                break;
            case MODE_KONGLING:
                res = R.drawable.air;
                break;
            case MODE_JINGSONG:
                res = R.drawable.skull;
                break;
            case MODE_EA:
                res = R.drawable.extraterrestrial;
                break;
            case MODE_SHANGU:
                res = R.drawable.valley;
                break;
            case MODE_HE:
                res = R.drawable.squirrel;
                break;
            case MODE_LUOLI:
                res = R.drawable.little_girl;
                break;
            case MODE_DASHU:
                res = R.drawable.oldtom;
                break;
            case MODE_GAOGUAI:
                res = R.drawable.chipmunks;
                break;
            case MODE_HALLOWEEN:
                res = R.drawable.halloween;
                break;
            case MODE_BACK:
                res = R.drawable.backwards;
                break;
            case MODE_TEL:
                res = R.drawable.telephone;
                break;
            case MODE_BATMAN:
                res = R.drawable.giant;
                break;
            case MODE_EARPHONES:
                res = R.drawable.useearphone;
                break;
        }
        return res;
    }


    /**
     * Builds a new list on every call, so callers can change it freely. The order of the adds is
     * the order of the result and does not follow mode numbers: MODE_HE (27) and MODE_HALLOWEEN
     * (34) come straight after MODE_NORMAL (0).
     */
    public static List<AdSlot> getSoundList(Context context) {
        List<AdSlot> list = new ArrayList<>();
        // Each AdSlot is built from name, mode and drawable in that order; all 19 entries repeat
        // the pairings used in getSoundName and getSoundIcon.
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect1), MODE_NORMAL, R.drawable.original));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect13), MODE_HE, R.drawable.squirrel));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect15), MODE_HALLOWEEN, R.drawable.halloween));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect2), MODE_LUOLI, R.drawable.little_girl));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect3), MODE_DASHU, R.drawable.oldtom));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect4), MODE_GAOGUAI, R.drawable.chipmunks));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect5), MODE_JINGSONG, R.drawable.skull));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect6), MODE_KONGLING, R.drawable.air));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect7), MODE_SHANGU, R.drawable.valley));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect8), MODE_ARENA, R.drawable.arena));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect9), MODE_UNDERWATER, R.drawable.underwater));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect10), MODE_XHR, R.drawable.helium));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect11), MODE_PADDEDCELL, R.drawable.monster));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect12), MODE_DYING_MONSTER, R.drawable.dyingmonster));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect14), MODE_EA, R.drawable.extraterrestrial));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect16), MODE_TEL, R.drawable.telephone));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect17), MODE_BACK, R.drawable.backwards));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect18), MODE_BATMAN, R.drawable.giant));
        list.add(new AdSlot(context.getResources().getString(R.string.soundeffect19), MODE_EARPHONES, R.drawable.useearphone));
        return list;
    }
}
