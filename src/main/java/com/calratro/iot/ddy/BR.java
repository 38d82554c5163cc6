/*
 * Holds the single binding-variable id, _all, numbered zero for lookups.
 */
package com.calratro.iot.ddy;

public class BR {
  public static final int _all = 0;
}
