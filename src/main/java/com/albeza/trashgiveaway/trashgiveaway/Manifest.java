/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.albeza.trashgiveaway.trashgiveaway;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.albeza.trashgiveaway.trashgiveaway.permission.C2D_MESSAGE";
    }
}
