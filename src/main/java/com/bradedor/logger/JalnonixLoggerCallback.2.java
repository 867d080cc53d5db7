package com.bradedor.logger;

/**
 * Receives the outcome of one request, with null meaning success. It may throw, and the request
 * code then catches the exception and prints it.
 */
public interface JalnonixLoggerCallback {
    void completionHandler(Exception exception) throws Exception;
}
