/*
 * Exposes the app's custom messaging permission name as a constant.
 */
package com.client.talnovex;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.client.talnovex.permission.C2D_MESSAGE";
  }
}
