/*
 * Holds the app's custom permission name as a string constant in a nested class.
 */
package com.dalvabex.taserstungunjoke;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.dalvabex.taserstungunjoke.permission.C2D_MESSAGE";
    }
}
