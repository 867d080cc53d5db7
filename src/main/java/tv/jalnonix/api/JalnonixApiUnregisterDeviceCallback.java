/*
 * Receives the unregistration outcome; a null error means no step failed.
 */
package tv.jalnonix.api;

import tv.jalnonix.JalnonixError;

public interface JalnonixApiUnregisterDeviceCallback {
    void completionHandler(JalnonixError error);
}
