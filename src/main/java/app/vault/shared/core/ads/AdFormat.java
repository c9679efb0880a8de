package app.vault.shared.core.ads;

/**
 * Banner formats the screens ask AdViewFactory for.
 */
public enum AdFormat {
    BANNER,
    LARGE_BANNER
}
