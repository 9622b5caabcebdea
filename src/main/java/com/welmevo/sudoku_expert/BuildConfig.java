package com.welmevo.sudoku_expert;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welmevo.sudoku_expert";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yyb";
  public static final int VERSION_CODE = 1012400;
  public static final String VERSION_NAME = "1.1.24";
}
