/*
 * Receives the registration outcome; a null error means no step failed.
 */
package tv.jalnonix.api;

import tv.jalnonix.JalnonixError;

public interface JalnonixApiRegisterDeviceCallback {
    void completionHandler(JalnonixError error);
}
