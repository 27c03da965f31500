/*
 * Holds a single integer resource identifier as a compile-time constant.
 */
package app.resids;

public final class AttrResource {
    public static final int id = 2130968850;
}
