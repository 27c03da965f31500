package app.resids;

/**
 * Compile-time constant, so Java inlines it into callers; changing it means recompiling every
 * class that reads it.
 */
public final class AttrResource {
    public static final int id = 2130968850;
}
