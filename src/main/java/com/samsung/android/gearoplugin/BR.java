/*
 * Fixed integer ids for the data-binding variable names used in layouts; binding code passes them
 * to say which variable changed. DataBinderMapperImpl's lookup turns each id back into the same
 * name, so the two lists must match.
 */
package com.samsung.android.gearoplugin;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int clickHandler = 2;

  public static final int data = 3;

  public static final int entity = 4;

  public static final int fragment = 5;

  public static final int icon = 6;

  public static final int listListener = 7;

  public static final int listener = 8;

  public static final int location = 9;

  public static final int model = 10;

  public static final int position = 11;

  public static final int provider = 12;

  public static final int spayVisible = 13;

  public static final int subHeaderTitle = 14;

  public static final int typeModel = 15;

  public static final int viewModel = 16;
}
