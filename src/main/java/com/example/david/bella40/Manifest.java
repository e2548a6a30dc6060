/*
 * Holds the generated permission name as a constant for code references.
 */
package com.example.david.bella40;

/**
 * Automatically-generated file. Do not modify!
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "rai.mobile.studio.bella40.bellarailite.permission.C2D_MESSAGE";
    }
}
