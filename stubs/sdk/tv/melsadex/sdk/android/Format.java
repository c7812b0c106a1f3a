// Stand-in for tv.melsadex.sdk.android.Format of the "melsadex" ad SDK (missing from the tree,
// served by no registry).
package tv.melsadex.sdk.android;

public final class Format {
    private Format() {
    }

    public static String getClassName(Class<?> viewClass) {
        return viewClass.getName();
    }
}
