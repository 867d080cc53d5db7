/*
 * Mirrors device registration against the unregister path: one POST on a background thread with
 * the session token as bearer credential. unregisterDeviceRequest first checks session, session
 * token, device and device token, and stops at the first missing one. It then sends the device
 * token, logs the reply without parsing it, and leaves error null on success. doInBackground
 * passes that error to the callback.
 */
package tv.jalnonix.api;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jalnonix.JalnonixError;
import tv.jalnonix.JalnonixLogger;
import tv.jalnonix.JalnonixSession;
import tv.jalnonix.JalnonixUserDevice;

public class JalnonixApiUnregisterDeviceRequest extends AsyncTask<Void, Void, Void>{

    private final String apiEndpoint;
    private final JalnonixSession session;
    private final JalnonixUserDevice device;
    private final JalnonixApiUnregisterDeviceCallback callback;
    private JalnonixError error = null;

    public JalnonixApiUnregisterDeviceRequest(String endpoint, JalnonixSession session, JalnonixUserDevice device, JalnonixApiUnregisterDeviceCallback callback) {
        super();
        this.device = device;
        this.apiEndpoint = endpoint;
        this.session = session;
        this.callback = callback;
    }

    private void unregisterDeviceRequest() {

        // Order matters: the session and device objects are checked before their tokens, so no
        // null is dereferenced. Each failure opens no connection.
        if (this.session == null) {
            JalnonixLogger.ZLog_Error("api", "Unregistering a device requires a valid JalnonixSession");
            this.error = new JalnonixError("Unregistering a device requires a valid JalnonixSession");
            return;
        }
        if (this.session.token == null) {
            JalnonixLogger.ZLog_Error("api", "Unregistering a device requires a valid JalnonixSession token");
            this.error = new JalnonixError("Unregistering a device requires a valid JalnonixSession token");
            return;
        }
        if (this.device == null) {
            JalnonixLogger.ZLog_Error("api", "Unregistering a device requires a valid JalnonixUserDevice");
            this.error = new JalnonixError("Unregistering a device requires a valid JalnonixUserDevice");
            return;
        }
        if (this.device.token == null) {
            JalnonixLogger.ZLog_Error("api", "Unregistering a device requires a valid JalnonixUserDevice token");
            this.error = new JalnonixError("Unregistering a device requires a valid JalnonixUserDevice token");
            return;
        }

        // The endpoint is whatever the client held when this request was built, with the
        // unregister path appended.
        String unregisterEndPoint = this.apiEndpoint + "/v1/users/devices/unregister";

        try {
            JalnonixLogger.ZLog_Debug("api", "unRegisterDevice request to: " + unregisterEndPoint);
            URL url = new URL(unregisterEndPoint);
            HttpURLConnection client = (HttpURLConnection) url.openConnection();

            client.setDoOutput(true);
            client.setDoInput(true);
            client.setRequestMethod("POST");
            client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            client.setRequestProperty("Accept", "application/json");
            // The bearer token comes from the session captured at construction, not from any later
            // login.
            client.setRequestProperty("Authorization", "Bearer " + session.token);

            JSONObject data = new JSONObject();

            // The body has the same shape as registration, a fixed device type plus the device
            // token, so the server can match the earlier registration.
            data.put("deviceType", "android");
            data.put("deviceToken", this.device.token);

            JalnonixLogger.ZLog_Debug("api", "unRegisterDevice payload: " + data.toString());

            OutputStreamWriter out = new OutputStreamWriter(client.getOutputStream());
            out.write(data.toString());
            out.flush();

            // getInputStream throws IOException for 4xx and 5xx statuses, so server rejections
            // reach the IO catch rather than being read here.
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;

            while ((line = in.readLine()) != null) {
                response.append(line);
            }

            // The response is logged only; it is not checked for content.
            JalnonixLogger.ZLog_Debug("api", "unRegisterDevice response: " + response.toString());
            client.disconnect();

        } catch (MalformedURLException e) {
            JalnonixLogger.ZLog_Error("api", String.format("unregisterDevice failed malformed error: %s", e.toString()));
            // As in registration, only the localized message survives in the error, so the
            // exception type is lost to the callback.
            this.error = new JalnonixError(e.getLocalizedMessage());
        } catch (JSONException e) {
            JalnonixLogger.ZLog_Error("api", String.format("unregisterDevice json exception error: %s", e.toString()));
            this.error = new JalnonixError(e.getLocalizedMessage());
        } catch (IOException e) {
            JalnonixLogger.ZLog_Error("api", String.format("unregisterDevice ioException error: %s", e.toString()));
            this.error = new JalnonixError(e.getLocalizedMessage());
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        unregisterDeviceRequest();
        // Runs on the worker thread once the checks or the exchange have finished.
        this.callback.completionHandler(this.error);
        return null;
    }
}
