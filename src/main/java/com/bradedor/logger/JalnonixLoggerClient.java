package com.bradedor.logger;

public class JalnonixLoggerClient {
    private static final String LE_HTTPS_API = "https://logs.example";

    /**
     * Returns at once; the POST runs on a background thread and its result is not reported to the
     * caller.
     */
    public void write(String event) throws Exception {
        JalnonixLoggerRequest jalnonixLoggerRequest = new JalnonixLoggerRequest(getAddress(), event, new JalnonixLoggerCallback() {
            @Override
            public void completionHandler(Exception ex) throws Exception {
                // Handle errors
                if (ex != null) {
                    // This rethrow reaches only JalnonixLoggerRequest.doInBackground, which prints
                    // the stack trace; write never sees it.
                    throw ex;
                }
            }
        });

        // Execute asynchronous task
        jalnonixLoggerRequest.execute();
    }

    public void close() {
    }

    public void connect() {
    }

    public String getAddress() {
        return LE_HTTPS_API;
    }
}
