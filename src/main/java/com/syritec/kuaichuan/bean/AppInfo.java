package com.syritec.kuaichuan.bean;

/**
 * An installed app: its label and the path of its APK.
 */
public class AppInfo {
    private String appName;
    private String filePath;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
