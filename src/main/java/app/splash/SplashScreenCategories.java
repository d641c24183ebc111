/*
 * Holds one non-instantiable constant naming the splash-screen category V1.
 */
package app.splash;

public final class SplashScreenCategories {
    public static final String V1 = "androidx.browser.trusted.category.TrustedWebActivitySplashScreensV1";

    private SplashScreenCategories() {
    }
}
