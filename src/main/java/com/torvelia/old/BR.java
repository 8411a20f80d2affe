/*
 * Integer ids for bindable variables, which the bindings match in setVariable.
 */
package com.torvelia.old;

public class BR {
  public static final int contentFlag = 1;

  public static final int presenter = 4;
}
