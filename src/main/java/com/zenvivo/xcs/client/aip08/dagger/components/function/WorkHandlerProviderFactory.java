/*
 * Gives a new background Handler on every get call, passing through provideHandler to the static
 * getHandler, which asks the one WorkHandlerCreator this factory holds and rejects a null result
 * with a NullPointerException.
 */
package com.zenvivo.xcs.client.aip08.dagger.components.function;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkHandlerProviderFactory implements Factory {
  private final WorkHandlerCreator creator = new WorkHandlerCreator();

  @Override
  public Object get() {
    return provideHandler();
  }

  public Handler provideHandler() {
    return getHandler(creator);
  }

  public static Handler getHandler(WorkHandlerCreator creator) {
    return Preconditions.checkNotNull(creator.createHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
