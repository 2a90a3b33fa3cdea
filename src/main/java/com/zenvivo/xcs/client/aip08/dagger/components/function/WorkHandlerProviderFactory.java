package com.zenvivo.xcs.client.aip08.dagger.components.function;

import android.os.Handler;

import dagger.internal.c;
import dagger.internal.h;

public final class WorkHandlerProviderFactory implements c {
  private WorkHandlerCreator creator;

  @Override
  public Object b() {
    return provideHandler();
  }

  public Handler provideHandler() {
    return getHandler(creator);
  }

  public static Handler getHandler(WorkHandlerCreator creator) {
    return h.a(creator.createHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
