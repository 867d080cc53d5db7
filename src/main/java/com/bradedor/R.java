package com.bradedor;

/**
 * Resource reference placeholder
 */
public final class R {

  private R() {}
}
