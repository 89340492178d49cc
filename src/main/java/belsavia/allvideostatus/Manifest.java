/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package belsavia.allvideostatus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="belsavia.allvideostatus.permission.C2D_MESSAGE";
    }
}
