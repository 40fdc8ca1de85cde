package cn.daldatix.clickherololkra;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
