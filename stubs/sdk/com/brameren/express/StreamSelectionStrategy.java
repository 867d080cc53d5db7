// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

public enum StreamSelectionStrategy {
    HIGH_AVAILABILITY
}
