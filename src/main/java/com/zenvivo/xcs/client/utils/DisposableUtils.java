/*
 * Disposes an RxJava Disposable only if it is non-null and not yet disposed, and reports whether
 * this call disposed it.
 */
package com.zenvivo.xcs.client.utils;

public class DisposableUtils {

  public static final boolean disposeIfActive(io.reactivex.disposables.Disposable disposable) {
    if (disposable == null) {
      return false;
    }

    if (disposable.isDisposed()) {
      return false;
    }

    disposable.dispose();
    return true;
  }
}
