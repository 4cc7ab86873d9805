package com.syvavik.voicechanger.model;

/**
 * One voice effect in the list: its name, its engine mode and its icon (the drawable the row
 * shows).
 */
public class AdSlot {

    private final String name;
    private final int mode;
    private final int icon;

    public AdSlot(String name, int mode, int icon) {
        this.name = name;
        this.mode = mode;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getIcon() {
        return icon;
    }
}
