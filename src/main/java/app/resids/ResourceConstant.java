/*
 * Exposes one fixed integer resource identifier as a public static constant.
 */
package app.resids;

public final class ResourceConstant {
    public static final int id = 2131952726;
}
