package tv.accedo.nbcu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name is the application id followed by the C2D_MESSAGE suffix.
         */
        public static final String C2D_MESSAGE="seeso.com.permission.C2D_MESSAGE";
    }
}
