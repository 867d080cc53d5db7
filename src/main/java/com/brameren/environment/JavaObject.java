package com.brameren.environment;

import java.io.Closeable;
import java.io.IOException;

/**
 * Base class for native object wrapper managed at C level
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class JavaObject implements Closeable {

    private boolean isDisposed_ = false;
    private final long javaPointer_;

    /**
     * A private no-argument constructor with a sentinel pointer of -1, so subclasses cannot reach
     * it.
     */
    private JavaObject() {
        javaPointer_ = -1;
    }

    protected JavaObject(long javaPointer) {
        javaPointer_ = javaPointer;
    }

    @Override
    public final void close() throws IOException {
        // close and finalize share doDispose, so whichever runs first releases the native object
        // and the other does nothing.
        doDispose();
    }

    /**
     * Check if object is closed
     *
     * @return bool value informing if object is already closed
     */
    public final synchronized boolean isClosed() {
        return isDisposed_;
    }

    /**
     * Throw exception object is already closed
     */
    public final void throwIfClosed() {
        if (isClosed()) {
            throw new IllegalStateException("Object [" + this + "] has been closed already");
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        doDispose();
    }

    /**
     * Get native object pointer
     *
     * @return Native object pointer
     */
    protected final long getJavaPointer() {
        return javaPointer_;
    }

    private void doDispose() {
        //noinspection SynchronizeOnThis
        synchronized (this) {
            // The flag is tested and set under the lock, so dispose runs at most once even when
            // close races with finalize.
            if (isDisposed_) return;
            isDisposed_ = true;
        }

        // dispose runs in finally, so the native pointer is released even if a subclass's
        // disposing throws.
        try {
            disposing();
        } finally {
            dispose(javaPointer_);
        }
    }

    private static native void dispose(long javaPointer);
    /**
     * A hook for subclasses, run once before the native pointer is released.
     */
    protected void disposing() { }
}
