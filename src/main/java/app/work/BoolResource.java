/*
 * Keeps one integer resource identifier available as a compile-time constant.
 */
package app.work;

public final class BoolResource {
    public static final int id = 2131034119;
}
