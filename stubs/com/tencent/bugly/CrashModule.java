// Stand-in for the Bugly crash-report SDK's CrashModule: whether the SDK was initialised.
package com.tencent.bugly;

public class CrashModule {
  private static final CrashModule INSTANCE = new CrashModule();
  private volatile boolean initialized;

  public static CrashModule getInstance() {
    return INSTANCE;
  }

  public boolean hasInitialized() {
    return initialized;
  }

  public void setInitialized() {
    initialized = true;
  }
}
