/*
 * Holds an app's name, link address and image address as strings, each set and read through its
 * own setter and getter with no checks.
 */
package com.midevex.beggarphotosuit;

public class AppInfo {


    private String appName ;

    private String appUrl;

    private String imgUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
