package com.bradedor.logger;

public class JalnonixLoggerClient {
    private static final String LE_HTTPS_API = "https://logs.api-host.example";


    public void write(final String data) throws Exception {
        // The callback rethrows any failure, but it runs on the background thread, where
        // doInBackground catches it and only prints the stack trace. The caller of write never
        // sees the error.
        final JalnonixLoggerRequest request = new JalnonixLoggerRequest(getAddress(), data, new JalnonixLoggerCallback() {
            @Override
            public void completionHandler(Exception exception) throws Exception {
                if (exception != null) {
                    throw exception;
                }
            }
        });
        // execute starts the request asynchronously and returns at once, so write does not wait
        // for the POST to finish.
        request.execute();
    }


    public void close()
    {
    }


    public void connect() {
    }

    public String getAddress()
    {
        return LE_HTTPS_API;
    }
}
