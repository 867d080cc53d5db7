package com.bradedor.logger;

import android.os.AsyncTask;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sends one string as the body of a POST to the endpoint. Every failure is returned as a value
 * instead of being thrown.
 */
public class JalnonixLoggerRequest extends AsyncTask<Void, Void, Void> {

    private final JalnonixLoggerCallback callback;
    private final String logEndpoint;
    private final String data;

    public JalnonixLoggerRequest(String logEndpoint, String data, JalnonixLoggerCallback callback) {
        this.callback = callback;
        this.logEndpoint = logEndpoint;
        this.data = data;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // logRequest never throws. An exception object or null is handed to the callback.
        Exception res = logRequest();
        try {
            // If callback is null this throws a NullPointerException, which the catch below
            // absorbs.
            callback.completionHandler(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null only when the server answered 200. Any other code produces a RuntimeException
     * that holds that code, and a malformed URL or I/O error is returned as is.
     */
    Exception logRequest() {
        URL url;
        try {
            url = new URL(logEndpoint);
        } catch (MalformedURLException e) {
            return e;
        }

        try
        {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);


            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept","application/json");

            // The writer uses the platform default charset, while the header declares UTF-8. The
            // writer is flushed but never closed.
            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            osw.write(data);
            osw.flush();


            // Reading the response code is what actually completes the request after the body has
            // been written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return new RuntimeException("Failed logging: HTTP error code : " + conn.getResponseCode());
            }

        } catch (Exception e)
        {
            return e;
        }

        return null;
    }
}
