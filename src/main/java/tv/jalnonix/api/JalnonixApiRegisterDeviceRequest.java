/*
 * Sends one device-registration POST on a background thread, authorised by the session token, and
 * reports only an error through the callback. registerDeviceRequest checks session, session token,
 * device and device token in that order and stops at the first missing one. It then posts the
 * device token and logs the reply without parsing it. doInBackground calls the callback
 * afterwards, with a null error when nothing failed.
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

public class JalnonixApiRegisterDeviceRequest extends AsyncTask<Void, Void, Void> {

    private final JalnonixUserDevice device;
    private final JalnonixApiRegisterDeviceCallback callback;
    private final JalnonixSession session;
    private JalnonixError error = null;
    private String apiEndpoint;

    public JalnonixApiRegisterDeviceRequest(String endpoint, JalnonixSession session, JalnonixUserDevice device, JalnonixApiRegisterDeviceCallback callback) {
        super();
        this.device = device;
        this.apiEndpoint = endpoint;
        this.session = session;
        this.callback = callback;
    }

    private void registerDeviceRequest() {

        // The checks run before any network work, so a missing value opens no connection; the
        // session check must come before the token check to avoid dereferencing null.
        if (this.session == null) {
            JalnonixLogger.ZLog_Error("api", "Registering a device requires a valid JalnonixSession");
            this.error = new JalnonixError("Registering a device requires a valid JalnonixSession");
            return;
        }
        if (this.session.token == null) {
            JalnonixLogger.ZLog_Error("api", "Registering a device requires a valid JalnonixSession token");
            this.error = new JalnonixError("Registering a device requires a valid JalnonixSession token");
            return;
        }
        if (this.device == null) {
            JalnonixLogger.ZLog_Error("api", "Registering a device requires a valid JalnonixUserDevice");
            this.error = new JalnonixError("Registering a device requires a valid JalnonixUserDevice");
            return;
        }
        if (this.device.token == null) {
            JalnonixLogger.ZLog_Error("api", "Registering a device requires a valid JalnonixUserDevice token");
            this.error = new JalnonixError("Registering a device requires a valid JalnonixUserDevice token");
            return;
        }

        String registerEndPoint = this.apiEndpoint + "/v1/users/devices/register";

        try {
            JalnonixLogger.ZLog_Debug("api", "registerDevice request to: " + registerEndPoint);
            URL url = new URL(registerEndPoint);
            HttpURLConnection client = (HttpURLConnection) url.openConnection();

            client.setDoOutput(true);
            client.setDoInput(true);
            client.setRequestMethod("POST");
            client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            client.setRequestProperty("Accept", "application/json");
            // The session token obtained by login is sent as a bearer credential on this request.
            client.setRequestProperty("Authorization", "Bearer " + session.token);

            JSONObject data = new JSONObject();
            // The device type is fixed, so every registration made through this class is reported
            // as an Android device.
            data.put("deviceType", "android");
            data.put("deviceToken", this.device.token);

            JalnonixLogger.ZLog_Debug("api", "registerDevice payload: " + data.toString());

            OutputStreamWriter out = new OutputStreamWriter(client.getOutputStream());
            out.write(data.toString());
            out.flush();

            // Status is not inspected directly: getInputStream throws IOException for 4xx and 5xx
            // replies, so those end in the IO catch below.
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;

            while ((line = in.readLine()) != null) {
                response.append(line);
            }
            // The reply body is only logged; nothing in it changes the result.
            JalnonixLogger.ZLog_Debug("api", "registerDevice response: " + response.toString());
            client.disconnect();

        } catch (MalformedURLException e) {
            JalnonixLogger.ZLog_Error("api", String.format("registerDevice failed malformed error: %s", e.toString()));
            // Only the exception's localized message is kept, unlike the login request, which
            // wraps the exception itself.
            this.error = new JalnonixError(e.getLocalizedMessage());
        } catch (JSONException e) {
            JalnonixLogger.ZLog_Error("api", String.format("registerDevice json format error: %s", e.toString()));
            this.error = new JalnonixError(e.getLocalizedMessage());
        } catch (IOException e) {
            JalnonixLogger.ZLog_Error("api", String.format("registerDevice io exception error: %s", e.toString()));
            this.error = new JalnonixError(e.getLocalizedMessage());
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        registerDeviceRequest();
        // Runs on the background thread after a precondition failure, a caught exception, or a
        // finished exchange.
        this.callback.completionHandler(this.error);
        return null;
    }


}
