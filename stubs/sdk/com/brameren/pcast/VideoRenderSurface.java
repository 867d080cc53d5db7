// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.pcast;

/**
 * A surface that a renderer draws on.
 */
public interface VideoRenderSurface {
    Object getSurface();
}
