/*
 * Holds the custom permission name string for push message delivery.
 */
package com.talnolin.rntravel;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.isstech.rongshuitravel.permission.JPUSH_MESSAGE";
  }
}
