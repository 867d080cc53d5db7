package com.brameren.common;

import com.brameren.environment.JavaObject;

/**
 * Observable wrapper for a property
 *
 * @param <T> Type represented by the observable
 */
@SuppressWarnings("UnusedDeclaration")
public final class Observable<T> extends JavaObject {

    /**
     * Subscription handler
     * @param <T> Type related with the observable
     */
    public interface OnChangedHandler<T> {
        void onEvent(T value);
    }

    /**
     * Subscribe an action to an observable
     * @param onChanged callback subscription
     * @return Disposable object
     */
    public Disposable subscribe(OnChangedHandler onChanged) {
        // The raw handler type is passed straight through to native code, so the value type is not
        // checked at compile time.
        throwIfClosed();
        return subscribeNative(onChanged);
    }

    /**
     * Check if observable has value
     * @return true if observable has value
     */
    public boolean hasValue() {
        // Check this before calling getValue, because getValueOrDefault exists for the case where
        // no value is present.
        throwIfClosed();
        return hasValueNative();
    }

    /**
     * Get value set to observable
     * @return Value of observable
     */
    public T getValue() {
        throwIfClosed();
        return getValueNative();
    }

    /**
     * Get value set to observable or default if value is
     * not present
     * @return Value of observable or default
     */
    public T getValueOrDefault() {
        throwIfClosed();
        return getValueOrDefaultNative();
    }

    /**
     * Set value of observable
     * @param value New value to be set to observable
     */
    public void setValue(T value) {
        throwIfClosed();
        setValueNative(value);
    }

    /**
     * Observables are created only by native code. Every public method throws
     * IllegalStateException after close.
     */
    private Observable(long javaPointer) {
        super(javaPointer);
    }

    private native Disposable subscribeNative(OnChangedHandler onChanged);
    private native boolean hasValueNative();
    private native T getValueNative();
    private native T getValueOrDefaultNative();
    private native void setValueNative(T value);
}
