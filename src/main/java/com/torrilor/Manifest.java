/*
 * Holds one custom permission name as a string constant.
 */
package com.torrilor;

public final class Manifest {
  public static final class permission {
    public static final String torrilor = "getui.permission.GetuiService.com.torrilor";
  }
}
