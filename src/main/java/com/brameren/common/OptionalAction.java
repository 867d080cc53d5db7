package com.brameren.common;

import com.brameren.environment.JavaObject;

/**
 * Wrapper for an action which can be performed conditionally
 */
@SuppressWarnings("UnusedDeclaration")
public final class OptionalAction extends JavaObject {

    /**
     * Perform action wrapped by the object
     * @throws IllegalStateException if no action is present
     */
    public final void perform() {
        throwIfClosed();
        // When no action is present, the call throws instead of doing nothing silently. The
        // message also covers an action that was already performed.
        if (isPresent()) {
            performNative();
        } else {
            throw new IllegalStateException("No action is present or action was already performed");
        }
    }

    /**
     * Check if action is present
     * @return true if action is present
     */
    public final boolean isPresent() {
        throwIfClosed();
        return isPresentNative();
    }

    /**
     * Dismiss the action if it is present
     */
    public final void dismiss() {
        // Unlike perform, dismiss goes to native code without checking isPresent.
        throwIfClosed();
        dismissNative();
    }

    private OptionalAction(long javaPointer) {
        super(javaPointer);
    }

    private native void dismissNative();
    private native void performNative();
    private native boolean isPresentNative();
}
