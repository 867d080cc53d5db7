/*
 * Holds the endpoint, target and channel ids, and the login session, and starts one background
 * request per call. login stores whatever session its request reports. registerDevice and
 * unregisterDevice pass that stored session on, so a successful login must have completed first or
 * their requests report an error. Each method returns the client so calls can be chained, but
 * chaining does not wait for the earlier request to finish.
 */
package tv.jalnonix.api;

import android.content.Context;

import tv.jalnonix.JalnonixAuthentication;
import tv.jalnonix.JalnonixError;
import tv.jalnonix.JalnonixLogger;
import tv.jalnonix.JalnonixSession;
import tv.jalnonix.JalnonixUserDevice;
import tv.jalnonix.JalnonixUtils;

public class JalnonixApiClient {

    private final Context context;

    /**
     * Read when each request is built, so overrideApiEndpoint only affects requests started after
     * it.
     */
    private String apiEndpoint = "https://api.streamhost.example";

    private JalnonixSession session;
    private JalnonixApiLoginCallback loginCompletionHandler;

    public final String targetId;
    public final String channelId;

    /**
     * Must be set before login, because the login request reads its provider and data.
     */
    public JalnonixAuthentication authentication;

    public JalnonixApiClient(Context context, String targetId, String channelId) {
        this.context = context;
        this.targetId = targetId;
        this.channelId = channelId;

        JalnonixLogger.getInstance(context);
        JalnonixLogger.setChannelId(channelId);
        JalnonixLogger.setTargetId(targetId);
        JalnonixLogger.ZLog_Info("api", String.format("api init requested %s - targetId:%s - channelId:%s", JalnonixUtils.logVersion(), targetId, channelId));
    }

    public JalnonixApiClient login(JalnonixApiLoginCallback callback) {
        JalnonixApiLoginRequest login = new JalnonixApiLoginRequest(this.apiEndpoint, this.targetId, this.authentication, new JalnonixApiLoginCallback() {
            @Override
            public void completionHandler(JalnonixError error, JalnonixSession session) {
                // Overwritten on every completion; a failed login reports a null session, so it
                // clears any earlier one.
                JalnonixApiClient.this.session = session;
                callback.completionHandler(error, session);
            }
        });
        // The request runs on a background thread, so login returns before the session field is
        // set.
        login.execute();
        return this;
    }

    public JalnonixApiClient registerDevice(JalnonixUserDevice device, JalnonixApiRegisterDeviceCallback callback) {
        JalnonixApiRegisterDeviceRequest request = new JalnonixApiRegisterDeviceRequest(this.apiEndpoint,  this.session, device, new JalnonixApiRegisterDeviceCallback() {
            @Override
            public void completionHandler(JalnonixError error) {
                callback.completionHandler(error);
            }
        });
        request.execute();
        return this;
    }

    public JalnonixApiClient unregisterDevice(JalnonixUserDevice device, JalnonixApiUnregisterDeviceCallback callback) {
        JalnonixApiUnregisterDeviceRequest request = new JalnonixApiUnregisterDeviceRequest(this.apiEndpoint, this.session, device, new JalnonixApiUnregisterDeviceCallback() {
            @Override
            public void completionHandler(JalnonixError error) {
                callback.completionHandler(error);
            }
        });
        request.execute();
        return this;
    }

    public void overrideApiEndpoint(String endpoint){
        this.apiEndpoint = endpoint;
    }
}
