/*
 * Holds one int identifier set in a static block, so it is not a compile-time constant.
 */
package app.resources;

public abstract class AppIds {
    public static final int mainLayoutId;

    static {
        mainLayoutId = 2131361892;
    }
}
