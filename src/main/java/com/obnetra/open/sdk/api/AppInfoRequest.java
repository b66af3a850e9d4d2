/*
 * Fetches the app's registered settings and turns the JSON body into an AppInfoResponse, keeping
 * the raw text as well.
 */
package com.obnetra.open.sdk.api;

import com.obnetra.open.sdk.model.BeanMDInfo;
import com.obnetra.open.sdk.net.http.Request;
import com.obnetra.open.sdk.net.http.ResponseCallback;
import com.obnetra.open.sdk.util.JsonBeanParser;

import org.json.JSONObject;

public class AppInfoRequest extends Request<AppInfoResponse> {

    public AppInfoRequest(String path, String query, ResponseCallback<AppInfoResponse> callback) {
        super(path, query, callback);
    }

    @Override
    protected AppInfoResponse parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        AppInfoResponse response = new AppInfoResponse();
        response.body = body;
        // getInt, getString and getJSONObject throw when a key is missing or has another type.
        // RequestQueue then answers onError with status 200, as the test that removes ios shows.
        response.cv = json.getInt("cv");
        response.appName = json.getString("appName");
        response.icon = json.getString("icon");
        // Keys inside ios or android that are absent or null leave the matching bean field null.
        response.ios = JsonBeanParser.parse(json.getJSONObject("ios"), BeanMDInfo.IosBean.class);
        response.android = JsonBeanParser.parse(json.getJSONObject("android"), BeanMDInfo.AndroidBean.class);
        return response;
    }
}
