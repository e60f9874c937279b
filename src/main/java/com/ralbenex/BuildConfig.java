package com.ralbenex;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
