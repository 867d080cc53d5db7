// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.pcast;

/**
 * The engine's session; shutdown ends it.
 */
public final class PCast {
    private boolean isShutdown;

    public void shutdown() {
        isShutdown = true;
    }
}
