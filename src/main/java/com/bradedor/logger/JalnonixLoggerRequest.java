/*
 * Posts one string as the body of a POST request to a given endpoint on an AsyncTask background
 * thread and reports the result to a callback. doInBackground runs logRequest, which returns any
 * failure as an Exception value instead of throwing it. It then hands that value, null only for
 * HTTP 200, to the callback, and anything the callback throws is only printed.
 */
package com.bradedor.logger;

import android.os.AsyncTask;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class JalnonixLoggerRequest extends AsyncTask<Void, Void, Void> {
  private final String logEndpoint;
  private final String data;
  private final JalnonixLoggerCallback callback;

  public JalnonixLoggerRequest(String logEndpoint, String data, JalnonixLoggerCallback callback) {
    this.callback = callback;
    this.logEndpoint = logEndpoint;
    this.data = data;
  }

  @Override
  protected Void doInBackground(Void... params) {
    Exception ex = this.logRequest();
    try {
      this.callback.completionHandler(ex);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  Exception logRequest() {
    URL url;
    try {
      // A malformed endpoint returns here, before any connection is opened.
      url = new URL(this.logEndpoint);
    } catch (MalformedURLException e) {
      return e;
    }

    try {
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();

      conn.setDoOutput(true);
      conn.setDoInput(true);

      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      conn.setRequestProperty("Accept", "application/json");

      OutputStreamWriter os = new OutputStreamWriter(conn.getOutputStream());
      os.write(this.data);
      os.flush();

      // Any status but 200, including other 2xx codes such as 201, counts as a failure.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return new RuntimeException("Failed logging: HTTP error code : " + conn.getResponseCode());
      }

      return null;
    } catch (Exception e) {
      return e;
    }
  }
}
