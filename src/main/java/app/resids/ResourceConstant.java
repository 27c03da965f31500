package app.resids;

public final class ResourceConstant {
    /**
     * Compile-time constant, so Java inlines it into callers; changing it means recompiling every
     * class that reads it.
     */
    public static final int id = 2131952726;
}
