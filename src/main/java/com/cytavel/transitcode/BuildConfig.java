package com.cytavel.transitcode;

/** Build constants of the transit-code module. */
public final class BuildConfig {
    /** The module's package, which names its environments. */
    public static final String LIBRARY_PACKAGE_NAME = "com.cytavel.transitcode";

    private BuildConfig() {
    }
}
