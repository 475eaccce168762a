package com.welravia.iwork.activity;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
