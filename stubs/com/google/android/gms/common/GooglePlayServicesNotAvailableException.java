package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services' exception: Play Services is not on the device.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
