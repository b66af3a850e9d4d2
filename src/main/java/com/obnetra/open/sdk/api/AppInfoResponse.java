/*
 * Parsed settings from the app-info call; the test shows stored settings being reused until cv
 * changes.
 */
package com.obnetra.open.sdk.api;

import com.obnetra.open.sdk.model.BeanMDInfo;

public class AppInfoResponse {

    /** The raw JSON, stored as the app's settings. */
    public String body;
    public int cv;
    public String appName;
    public String icon;
    public BeanMDInfo.IosBean ios;
    public BeanMDInfo.AndroidBean android;
}
