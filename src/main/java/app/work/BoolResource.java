package app.work;

public final class BoolResource {
    /**
     * Compile-time constant, so Java inlines it into callers; changing it means recompiling every
     * class that reads it.
     */
    public static final int id = 2131034119;
}
