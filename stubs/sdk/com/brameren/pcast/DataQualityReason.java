// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.pcast;

public enum DataQualityReason {
    NONE,
    DOWNLOAD_LIMITED,
    PUBLISHER_LIMITED,
    NETWORK_LIMITED
}
