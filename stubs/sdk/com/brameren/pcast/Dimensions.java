// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.pcast;

public final class Dimensions {
    public final long width;
    public final long height;

    public Dimensions(long width, long height) {
        this.width = width;
        this.height = height;
    }
}
