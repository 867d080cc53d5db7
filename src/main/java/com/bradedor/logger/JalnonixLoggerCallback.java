/*
 * Receives a log request's outcome: null on success, otherwise the failure.
 */
package com.bradedor.logger;

public interface JalnonixLoggerCallback {
  void completionHandler(Exception e) throws Exception;
}
