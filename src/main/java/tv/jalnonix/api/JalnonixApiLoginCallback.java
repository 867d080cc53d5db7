/*
 * Receives the login outcome: an error, or a session on success.
 */
package tv.jalnonix.api;

import tv.jalnonix.JalnonixError;
import tv.jalnonix.JalnonixSession;

public interface JalnonixApiLoginCallback {
    void completionHandler(JalnonixError error, JalnonixSession session);
}
