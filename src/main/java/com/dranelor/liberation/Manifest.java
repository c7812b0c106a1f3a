/*
 * Exposes the internal-broadcast permission name as a compile-time string constant.
 */
package com.dranelor.liberation;

public final class Manifest
{
  public static final class permission
  {
    public static final String INTERNAL_BROADCAST = "com.dranelor.liberation.batch.permission.INTERNAL_BROADCAST";
  }
}
