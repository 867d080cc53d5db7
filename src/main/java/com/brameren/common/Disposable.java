package com.brameren.common;

import com.brameren.environment.JavaObject;

/**
 * Disposable utility class which allows to terminate the subscription
 * to the observable or cancellation of the executing action
 */
@SuppressWarnings("UnusedDeclaration")
public final class Disposable extends JavaObject {

    /**
     * Obtained only from native code, such as Observable.subscribe. Closing it releases the native
     * object through JavaObject.
     */
    private Disposable(long javaPointer) {
        super(javaPointer);
    }
}
