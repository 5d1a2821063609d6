/*
 * Holds a country code and an rid as static strings shared across the process; both stay null
 * until something assigns them.
 */
package com.melnerix.tubemusic.util;

public class DeviceInfo {
    public static String countryCode;
    public static String rid;
}
