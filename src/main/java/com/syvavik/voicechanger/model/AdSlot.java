package com.syvavik.voicechanger.model;

/**
 * One voice effect in the list: its name, its engine mode (the provider of the sound) and its icon
 * (the drawable the row shows).
 */
public class AdSlot {

    private final String name;
    private final int provider;
    private final int type;

    public AdSlot(String name, int provider, int type) {
        this.name = name;
        this.provider = provider;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getProvider() {
        return provider;
    }

    public int getType() {
        return type;
    }
}
