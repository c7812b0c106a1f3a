package com.dranelor.liberation;

/**
 * Build switches of the app (what the Android build would generate). This is a release build: the
 * debug menu and its observers are off.
 */
public final class BuildConfig {
  public static final boolean DEBUG_MENU = false;
}
