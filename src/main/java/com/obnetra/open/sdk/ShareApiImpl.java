package com.obnetra.open.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obnetra.open.sdk.net.http.RequestQueue;
import com.obnetra.open.sdk.net.http.ResponseCallback;
import com.obnetra.open.sdk.api.AppInfoRequest;
import com.obnetra.open.sdk.api.AppInfoResponse;
import com.obnetra.open.sdk.api.TimestampRequest;
import com.obnetra.open.sdk.api.TimestampResponse;
import com.obnetra.open.sdk.util.AppUtils;
import com.obnetra.open.sdk.util.JsonBeanParser;
import com.obnetra.open.sdk.util.Logger;
import com.obnetra.open.sdk.util.SharedStore;
import com.obnetra.open.sdk.util.SignUtils;
import com.obnetra.open.sdk.util.StringUtils;
import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.media.BaseMMData;
import com.obnetra.open.sdk.media.MImageData;
import com.obnetra.open.sdk.media.MWebData;
import com.obnetra.open.sdk.model.BaseMReq;
import com.obnetra.open.sdk.model.BeanMAuth;
import com.obnetra.open.sdk.model.BeanMDInfo;
import com.obnetra.open.sdk.model.BeanMResp;
import com.obnetra.share.sdk.ui.MLifeWebActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareApiImpl implements ShareApi{

    /**
     * Pending auth callback; replaced by each auth call and nulled after handleAuthResult or
     * clearListeners notifies it.
     */
    private MAuthListener authListener;
    /**
     * Pending share callback; replaced by each share call and nulled after handleIntent or
     * clearListeners notifies it.
     */
    private MShareListener shareListener;



    /**分享**/
    private void openShareScheme(Context context,ShareRequest request,String appName, String icon, BeanMDInfo.IosBean iosBean, BeanMDInfo.AndroidBean androidBean,String accessKey) {

        // Builds the share payload (icon, app name, version "1.5", caller package, access key,
        // plus media fields) and launches it as an ACTION_VIEW URI. Any exception, including no
        // activity able to handle the URI, reports -3 through clearListeners.
        try {
 
            String packageName = AppUtils.getPackageName(context);
            Intent mIntent = new Intent(Intent.ACTION_VIEW);

            JSONObject mLifeJsonObj = new JSONObject();
            mLifeJsonObj.put("ai", icon);
            mLifeJsonObj.put("an", appName);
            mLifeJsonObj.put("sv", "1.5");
            mLifeJsonObj.put("ap", packageName);
            mLifeJsonObj.put("ak", accessKey);
 
            BaseMMData baseMMData = request.media;

            // A web share needs both webType and a title; if either is missing the method returns
            // after logging, without launching or notifying any listener.
            if (baseMMData instanceof MWebData) {

                MWebData wData = (MWebData) baseMMData;
                if (wData.webType == null) {
                    Logger.log("SAMPLEAPP SHARE(示例分享)", "未设置分享子类型,请设置分享子类型webType");
                    return;
                }
                if (StringUtils.isEmpty(wData.title)) {
                    Logger.log("SAMPLEAPP SHARE(示例分享)", "标题不能为空,未设置分享标题withTitle方法,请设置withTitle");
                    return;
                }
                putWebShareParams(iosBean, androidBean, mIntent, mLifeJsonObj, wData);

            } else if (baseMMData instanceof MImageData) {

                MImageData mImageData = (MImageData) baseMMData;
                // Image shares use share type 101. Raw bytes go as the img_data Intent extra and
                // win over a URL, which is put in the JSON as mi only when no bytes are set.
                mLifeJsonObj.put("st", 101);

                if (mImageData.imgByte != null) {
                    mIntent.putExtra("img_data", mImageData.imgByte);
                } else if (mImageData.imageUrl != null) {
                    mLifeJsonObj.put("mi", mImageData.imageUrl);
                }

            }

            mIntent.setData(Uri.parse(String.format("sampleapp://share.example/share?p=%s", URLEncoder.encode(mLifeJsonObj.toString(), "UTF-8"))));
            context.startActivity(mIntent);

        } catch (Exception e){
            Logger.log("SAMPLEAPP SHARE(示例分享)", "示例打开失败,请检查app是否安装");
            e.printStackTrace();
            clearListeners();
        }

    }

    /**
     * Adds web fields with share type 100: title, content, the thumbnail (bytes as the img_data
     * extra and URL as mi, both sent when both are set) and the content type from webType. APP and
     * HTML5AndAPP add download links and schemes from the platform config; HTML5 and HTML5AndAPP
     * add webLink, so HTML5AndAPP carries both sets.
     */
    private void putWebShareParams(BeanMDInfo.IosBean iosBean, BeanMDInfo.AndroidBean androidBean, Intent mIntent, JSONObject mLifeJsonObj, MWebData wData) throws JSONException {

        mLifeJsonObj.put("mt", wData.title);
        mLifeJsonObj.put("mc", wData.content);
        mLifeJsonObj.put("st", 100);

        if (wData.thumbData != null) {
            if (wData.thumbData.imgByte != null) {
                mIntent.putExtra("img_data", wData.thumbData.imgByte);

            }
        }

        if (wData.thumbData != null) {

            if (wData.thumbData.imageUrl != null) {

                mLifeJsonObj.put("mi", wData.thumbData.imageUrl);
            }

        }

        mLifeJsonObj.put("ct", wData.webType.getType());

        if (wData.webType == MWebData.WebType.APP || wData.webType == MWebData.WebType.HTML5AndAPP) {
            mLifeJsonObj.put("da", androidBean.getDownloadUrl());
            mLifeJsonObj.put("di", iosBean.getDownloadUrl());
            mLifeJsonObj.put("scheme", iosBean.getScheme());
            mLifeJsonObj.put("ja", androidBean.getScheme() + "?" + wData.androidJumpParam);
            mLifeJsonObj.put("ji", wData.iOSJumpParam);
        }

        if (wData.webType == MWebData.WebType.HTML5 || wData.webType == MWebData.WebType.HTML5AndAPP) {
            //html5
            mLifeJsonObj.put("web", wData.webLink);
        }
    }

    /*
     * 请求分享或者登录的时间戳
     * @params type 200:分享,201:登录
     * */
    private void requestTimestamp(final Context context, final BaseMReq req, final int type) {

        // First step of both flows: the type (200 share, 201 auth) is passed through unchanged to
        // whichever step runs next. The /ts query carries ak, os and the fixed version "1.5".
        String accessKey = SharedStore.getInstance().get("ak");
        String queryStr = "ak=" + accessKey + "&os=android" + "&sv=" + "1.5";
        TimestampRequest request = new TimestampRequest("/ts", queryStr, new ResponseCallback<TimestampResponse>() {
            @Override
            public void onError(int statusCode, String error) {
                Logger.log("SAMPLEAPP SHARE(示例分享)", String.format("请求失败---错误码:%s----%s", statusCode, error));
                clearListeners();
            }

            @Override
            public void onSuccess(TimestampResponse response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body);

                    long timestamp = jsonObject.getLong("ts");
                    int cv = jsonObject.getInt("cv");
                    String key = SharedStore.getInstance().get("cv");

                    // The cached config is reused only when the stored "cv" entry equals "ak:cv";
                    // for key K1 and cv 7 the store must hold "K1:7", so a changed access key or a
                    // new cv forces a fresh /appInfo call with this timestamp.
                    if ((accessKey + ":" + cv).equals(key)) {

                        loadShareData(context, req,type);
                    } else {
                        requestAppInfo(context, req, timestamp,type);
                    }

                } catch (JSONException e) {
                    // A body without ts or cv ends the flow and reports -3 to the pending
                    // listener.
                    e.printStackTrace();
                    clearListeners();
                }

            }
        });

        // The flow goes on only inside the callbacks above; this method returns right after
        // enqueueing.
        RequestQueue.getInstance().add(request);

    }

    private void requestAppInfo(final Context context, final BaseMReq req, long timestamp,int type) {

        String accessKey = SharedStore.getInstance().get("ak");
        // The signed string lists ak, os, sv and ts in that order and the digest is lowercased;
        // the query below is built separately, with ts first and sign added.
        String sign = SignUtils.sign("ak=" + accessKey + "&" + "os=android" + "&sv=" + "1.5" + "&ts=" + timestamp).toLowerCase();
        String queryStr = "ts=" + timestamp + "&" + "ak=" + accessKey + "&os=android" + "&sign=" + sign + "&sv=" + "1.5";

        AppInfoRequest request = new AppInfoRequest("/appInfo", queryStr, new ResponseCallback<AppInfoResponse>() {
            @Override
            public void onError(int statusCode, String error) {
                Logger.log("SAMPLEAPP SHARE(示例分享)", String.format("请求失败---错误码%s----%s", statusCode, error));
                clearListeners();
            }

            @Override
            public void onSuccess(AppInfoResponse response) {
                // Caches the raw body for loadShareData and stores "ak:cv" as the key
                // requestTimestamp compares, both before dispatching, so the next call with the
                // same key and cv can skip this request.
                SharedStore.getInstance().put("data", response.body);
                SharedStore.getInstance().put("cv", accessKey + ":" + response.cv);
                dispatchShare(context, req,response.appName,response.icon,response.ios,response.android,type);


            }
        });

        RequestQueue.getInstance().add(request);
    }

    /**
     * Routes a resolved config to a launcher. When the platform app is installed it needs a
     * non-empty appName and this app's package equal to the configured Android package; type 200
     * with a ShareRequest opens sharing, type 201 with a BeanMAuth.Req opens login, and any other
     * pairing does nothing. Otherwise MLifeWebActivity is opened.
     */
    private void dispatchShare(Context context,BaseMReq req, String appName, String icon, BeanMDInfo.IosBean iosBean, BeanMDInfo.AndroidBean androidBean, int type) {

        if(AppUtils.isInstalled(context)){

            // An empty appName returns after logging, without notifying the listener.
            if (TextUtils.isEmpty(appName)) {
                Logger.log("SAMPLEAPP SHARE(示例分享)", "数据不存在,请求异常");
                return;
            }

            if (Logger.enabled) {
                logShareConfig(appName, icon, iosBean, androidBean);
            }

            String pkgName = AppUtils.getPackageName(context);

            if (pkgName.equals(androidBean.getPacketName())) {
                if ((type == 200) && req instanceof ShareRequest) {
                    String accessKey = SharedStore.getInstance().get("ak");
                    ShareRequest request = (ShareRequest) req;
                    openShareScheme(context,request,appName,icon,iosBean,androidBean,accessKey);
                } else if ((type == 201) && (req instanceof BeanMAuth.Req)) {
                    String accessKey = SharedStore.getInstance().get("ak");
                    BeanMAuth.Req request = (BeanMAuth.Req) req;
                    openAuthScheme(context,request,appName,icon,accessKey);
                }
            } else {

                // A package mismatch only logs; no launch happens and the pending listener is not
                // notified.
                Logger.log("SAMPLEAPP SHARE(示例分享)", String.format("包名不一致,当前包名为'%1s',开放平台配置包名为'%2s',请检查包名", pkgName, androidBean.getPacketName()));

            }

        }else{

            // Starting MLifeWebActivity throws if it is not declared in the manifest; the listener
            // then receives -3.
            try {
                Intent intent  = new Intent(context, MLifeWebActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.log("SAMPLEAPP SHARE(示例分享)", "无法跳转示例下载页面:MLifeWebActivity ,请检查AndroidManifest.xml是否配置");
                e.printStackTrace();
                clearListeners();
            }

        }
    }

    /**登录**/
    private void openAuthScheme(Context context, BeanMAuth.Req authRequest, String appName, String icon,String accessKey) {

        // Uses the same scheme as sharing but the /auth path, with the request's state added to
        // the JSON; failures report -3 through clearListeners.
        try {
            String packageName = AppUtils.getPackageName(context);
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("ai", icon);
            mJsonObject.put("an", appName);
            mJsonObject.put("ak", accessKey);
            mJsonObject.put("sv", "1.5");
            mJsonObject.put("ap", packageName);
            mJsonObject.put("state", authRequest.state);

            mIntent.setData(Uri.parse(String.format("sampleapp://share.example/auth?p=%s", URLEncoder.encode(mJsonObject.toString(), "UTF-8"))));
            context.startActivity(mIntent);

        } catch (Exception e) {
            Logger.log("SAMPLEAPP SHARE(示例分享)", "示例打开失败,请检查app是否安装或更新示例app为最新版本");
            e.printStackTrace();
            clearListeners();
        }
    }

    private void logShareConfig(String appName, String icon, BeanMDInfo.IosBean iosBean, BeanMDInfo.AndroidBean androidBean) {

        // Reached only when Logger.enabled is true; dumps the resolved Android and iOS settings
        // through Logger.info.
        StringBuffer sb = new StringBuffer();
        sb.append("应用名:" + appName).
                append("\n应用icon:" + icon)
                .append("\n-------------------")
                .append("\nandroid配置信息------\n")
                .append("包名:" + androidBean.getPacketName())
                .append("\n应用下载地址:" + androidBean.getDownloadUrl())
                .append("\n跳转scheme:" + androidBean.getScheme())
                .append("\n-------------------")
                .append("\niOS配置信息-------\n")
                .append("bundleId:" + iosBean.getBundleId())
                .append("\n应用下载地址:" + iosBean.getDownloadUrl())
                .append("\n跳转scheme:" + iosBean.getScheme());

        Logger.info("当前开放平台配置信息:\n" + sb);
    }

    /**登陆解析**/
    private void handleAuthResult(JSONObject json) throws JSONException {

        // All five keys use strict getters, so a missing one throws JSONException, which
        // handleIntent turns into a -3 callback. The listener is nulled afterwards so it is
        // notified once.
        BeanMAuth.Resp authResp = new BeanMAuth.Resp();
        authResp.resCode = json.getInt("code");
        authResp.authCode = json.getString("authCode");
        authResp.state = json.getString("state");
        authResp.errCode = json.getInt("errCode");
        authResp.errMsg = json.getString("errMsg");

        if (authListener != null){
            authListener.onResult(authResp);
        }
        authListener = null;
    }


    /**
     * Returns true after logging when MConfigure.init has not stored an Application or the given
     * context is null; callers then return with the listener stored but not notified.
     */
    private boolean failsPreconditions(Context context) {
        if (MConfigure.getContext() == null) {
            Logger.log("SAMPLEAPP SHARE(示例分享)", "无法获取到Application 请检查 MConfigure.init 初始化");
            return true;
        } else if (context == null) {
            Logger.log("SAMPLEAPP SHARE(示例分享)", "activity is null");
            return true;
        }
        return false;
    }



    private void loadShareData(Context context, BaseMReq req,int type) {

        // Rebuilds the config from the cached "data" JSON instead of calling /appInfo.
        String dataStr = SharedStore.getInstance().get("data");
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            BeanMDInfo.IosBean iosBean = JsonBeanParser.parse(jsonObject.getJSONObject("ios"), BeanMDInfo.IosBean.class);
            BeanMDInfo.AndroidBean androidBean = JsonBeanParser.parse(jsonObject.getJSONObject("android"), BeanMDInfo.AndroidBean.class);
            String appName = jsonObject.getString("appName");
            String icon = jsonObject.getString("icon");
            // The value is discarded; this call only makes a cache lacking cv throw and fall into
            // the catch below.
            jsonObject.getInt("cv");


            dispatchShare(context,req,appName,icon,iosBean,androidBean,type);

        } catch (JSONException e) {
            // Any parse failure calls SharedStore.clear() and does not notify the pending
            // listener.
            SharedStore.getInstance().clear();
            e.printStackTrace();
        } catch (Exception e){
            SharedStore.getInstance().clear();
            e.printStackTrace();
        }
    }
 

    /**
     * Reports -3 to whichever listener is pending and nulls it; when both are set only the share
     * listener is notified and the auth listener stays.
     */
    @Override
    public void clearListeners(){
        if (shareListener != null) {
            BeanMResp mShareResp = new BeanMResp();
            mShareResp.resCode = -3;
            shareListener.onResult(mShareResp);
            shareListener = null;
        }else if (authListener != null) {
            BeanMAuth.Resp resp = new BeanMAuth.Resp();
            resp.resCode = -3;
            authListener.onResult(resp);
            authListener = null;
        }
    }

    /**
     * Stores the listener before validation, replacing any earlier one without notifying it, then
     * starts the timestamp step with type 200.
     */
    @Override
    public void share(final Activity activity,ShareRequest request, MShareListener listener) {

        shareListener = listener;

        if(failsPreconditions(activity)){
            return;
        }

        requestTimestamp(activity,request,200);
    }

    /**
     * Same as share but keeps the auth listener and uses type 201.
     */
    @Override
    public void auth(Context context, BeanMAuth.Req request, MAuthListener listener) {
        authListener = listener;
        if (failsPreconditions(context)) {
            return;
        }
        requestTimestamp(context,request,201);
    }


    /**
     * Reads the JSON held in the res extra returned by the platform app. A null intent or
     * activity, or a res value that fails to parse, reports -3 through clearListeners.
     */
    @Override
    public void handleIntent(Intent intent, Activity activity) {

        if(intent==null || activity==null){
            Logger.log("SAMPLEAPP SHARE(示例分享)", "初始化 handleIntent 异常");
            clearListeners();
            return;
        }

        String rst = intent.getStringExtra("res");
        try {
            JSONObject json = new JSONObject(rst);

            // isNull is checked first so a missing or JSON-null srt goes to the share branch
            // instead of throwing; any srt other than auth is also read as a share result.
            if (!json.isNull("srt") && json.getString("srt").equals("auth")) {
                handleAuthResult(json);

            } else {
                BeanMResp mShareResp = new BeanMResp();
                // The reply's code becomes resCode as is; a missing code throws and ends in the
                // catch below.
                mShareResp.resCode = json.getInt("code");

                if (shareListener != null) {
                    shareListener.onResult(mShareResp);
                }
                shareListener = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("SAMPLEAPP SHARE(示例分享)", "解析分享结果失败");
            clearListeners();

        }

    }


}
