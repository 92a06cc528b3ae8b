package com.nortarel.aprilfoolsms;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
