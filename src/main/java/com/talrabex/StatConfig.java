package com.talrabex;

/**
 * The stat protocol's settings written into every stat line.
 */
public class StatConfig {

    private static final StatConfig instance = new StatConfig();

    public static StatConfig getInstance() {
        return instance;
    }

    public int getStatVersion() {
        return 1;
    }
}
