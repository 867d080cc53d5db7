package com.bradedor;

public final class R {

  private R() {}
}
