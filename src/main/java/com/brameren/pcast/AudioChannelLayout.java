/*
 * Enumerates the two audio channel arrangements: single-channel and two-channel.
 */
package com.brameren.pcast;

public enum AudioChannelLayout {
    MONO,
    STEREO
}
