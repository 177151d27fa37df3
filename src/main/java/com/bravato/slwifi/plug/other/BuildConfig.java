package com.bravato.slwifi.plug.other;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
