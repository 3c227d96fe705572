/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.eltanix;

/** Permissions defined in AndroidManifest. */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.eltanix.permission.C2D_MESSAGE";
    }
}
