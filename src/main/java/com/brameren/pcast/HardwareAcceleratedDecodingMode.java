/*
 * Three settings for hardware-accelerated decoding: AUTOMATIC, ON or OFF.
 */
package com.brameren.pcast;

public enum HardwareAcceleratedDecodingMode {
    AUTOMATIC,
    ON,
    OFF
}
