// Stand-in for the Bugly crash-report SDK (com.tencent.bugly), a service that is not rebuilt: it
// records what the app gives it (the init, its strategy, reported exceptions and the user id).
package com.tencent.bugly.crashreport;

import android.content.Context;
import com.tencent.bugly.CrashModule;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReport {
  public static String appId;
  public static boolean debug;
  public static UserStrategy strategy;
  public static String userId;
  public static final List<Throwable> reported = new CopyOnWriteArrayList<>();

  /**
   * Only stores the arguments and marks CrashModule initialised, and the context is ignored; the
   * Bugly SDK also installs its crash handler and starts reporting.
   */
  public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    CrashReport.appId = appId;
    CrashReport.debug = isDebug;
    CrashReport.strategy = strategy;
    CrashModule.getInstance().setInitialized();
  }

  /**
   * The exception is only kept in memory here, whereas Bugly uploads it.
   */
  public static void postCatchedException(Throwable throwable) {
    reported.add(throwable);
  }

  public static void setUserId(String userId) {
    CrashReport.userId = userId;
  }

  public static class UserStrategy {
    private String appChannel;
    private String deviceID;
    private String deviceModel;
    private boolean uploadProcess = true;
    private boolean buglyLogUpload = true;

    public UserStrategy(Context context) {}

    public String getAppChannel() { return appChannel; }
    public void setAppChannel(String appChannel) { this.appChannel = appChannel; }
    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public boolean isUploadProcess() { return uploadProcess; }
    public void setUploadProcess(boolean uploadProcess) { this.uploadProcess = uploadProcess; }
    public boolean isBuglyLogUpload() { return buglyLogUpload; }
    public void setBuglyLogUpload(boolean buglyLogUpload) { this.buglyLogUpload = buglyLogUpload; }
  }
}
