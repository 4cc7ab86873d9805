package com.talrabex;

/**
 * The categories and actions of the stat events reported through StatReporter.report.
 */
public class StatConstants {

    public enum Category {
        LOCK_SCREEN
    }

    public enum Action {
        CLOSE
    }
}
