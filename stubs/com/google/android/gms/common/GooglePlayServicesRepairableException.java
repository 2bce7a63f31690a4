package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services' exception: Play Services needs an update or repair.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
