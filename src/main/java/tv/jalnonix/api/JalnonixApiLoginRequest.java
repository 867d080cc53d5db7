/*
 * Runs one login POST on a background thread and reports the result through the callback.
 * loginRequest fills either error or session, not both, and doInBackground then passes both to the
 * callback. The callback therefore runs on the worker thread rather than the UI thread.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jalnonix.JalnonixAuthentication;
import tv.jalnonix.JalnonixError;
import tv.jalnonix.JalnonixLogger;
import tv.jalnonix.JalnonixSession;

public class JalnonixApiLoginRequest extends AsyncTask<Void, Void, Void> {

    private final JalnonixAuthentication authentication;
    private final String targetId;
    private final JalnonixApiLoginCallback callback;
    private final String apiEndpoint;

    /**
     * Stays null unless a token was read from a 200 response.
     */
    private JalnonixSession session;
    private JalnonixError error = null;

    public JalnonixApiLoginRequest(String endpoint, String targetId, JalnonixAuthentication authentication, JalnonixApiLoginCallback callback) {
        super();
        this.callback = callback;
        this.apiEndpoint = endpoint;
        this.authentication = authentication;
        this.targetId = targetId;
    }

    private void loginRequest() {

        String loginEndPoint = this.apiEndpoint + "/v1/auth/login";

        try {
            URL url = new URL(loginEndPoint);

            JalnonixLogger.ZLog_Debug("api", "login request to: " + loginEndPoint);

            HttpURLConnection client = (HttpURLConnection) url.openConnection();

            client.setDoOutput(true);
            client.setDoInput(true);
            client.setRequestMethod("POST");
            client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            client.setRequestProperty("Accept", "application/json");
            // The body holds targetId and provider first, then each entry of the authentication
            // data; a data key named targetId or provider replaces the earlier value because put
            // overwrites.
            JSONObject data = new JSONObject();
            data.put("targetId", this.targetId);
            data.put("provider", this.authentication.provider);
            for (Map.Entry<String, Object> entry : this.authentication.data.entrySet()) {
                // Values keep their JSON type, so numbers, booleans and maps are sent as they are.
                data.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }

            OutputStreamWriter out = new OutputStreamWriter(client.getOutputStream());
            out.write(data.toString());
            out.flush();

            // Any status other than 200, including other 2xx codes, is treated as failure, and the
            // body is not read.
            if (client.getResponseCode() != HttpURLConnection.HTTP_OK) {
                JalnonixLogger.ZLog_Error("api", String.format("login status!=200 reply: %s", client.getResponseCode()));
                error = new JalnonixError(new RuntimeException("Failed : HTTP error code : " + client.getResponseCode()));
                return;
            }

            BufferedReader streamReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            StringBuffer responseStrBuilder = new StringBuffer();

            String inputStr;
            // readLine drops line breaks, which JSON parsing does not need, so the lines are
            // joined directly.
            while ((inputStr = streamReader.readLine()) != null) {
                responseStrBuilder.append(inputStr);
            }

            JSONObject result = new JSONObject(responseStrBuilder.toString());
            // getString throws JSONException when the reply has no token; that lands in the JSON
            // catch below and leaves session null.
            String token = result.getString("token");
            this.session = new JalnonixSession();
            this.session.token = token;
            client.disconnect();
        } catch (MalformedURLException e) {
            JalnonixLogger.ZLog_Error("api", String.format("login failed malformed error: %s", e.toString()));
            error = new JalnonixError(e);
        } catch (JSONException e) {
            JalnonixLogger.ZLog_Error("api", String.format("login failed json error: %s", e.toString()));
            error = new JalnonixError(e);
        } catch (IOException e) {
            JalnonixLogger.ZLog_Error("api", String.format("login failed ioException error: %s", e.toString()));
            error = new JalnonixError(e);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        loginRequest();
        // Called here rather than in onPostExecute, so it runs on the background thread.
        this.callback.completionHandler(error, this.session);
        return null;
    }
}
