package com.lormeno.util;

import android.content.Context;
import android.os.Build;

import com.lormeno.SSdkManager;
import com.lormeno.config.ProfileStore;
import com.talrabex.util.BuildInfoUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the request head ("phead") that tells the servers which app, version, device and country
 * ask, and the form that carries it.
 */
public class RequestBuilder {

    public static JSONObject buildHead(Context context, int type, String countryCode) throws JSONException {
        JSONObject head = new JSONObject();
        head.put("pkgname", context.getPackageName());
        head.put("type", type);
        head.put("vcode", AppUtils.getVersionCode(context));
        head.put("vname", AppUtils.getVersionName(context));
        head.put("country", countryCode);
        head.put("lang", RegionDetector.getLanguageCode());
        head.put("did", BuildInfoUtil.getDeviceId(context));
        head.put("model", Build.MODEL);
        head.put("sdk", Build.VERSION.SDK_INT);
        return head;
    }

    /**
     * The head with this app's type and the stored country.
     */
    public static JSONObject buildPhead(Context context) throws JSONException {
        return buildHead(context, SSdkManager.getInstance().getType(), ProfileStore.getInstance().getCountryCode());
    }

    /**
     * The request JSON as the form field "data".
     */
    public static List<NameValuePair> buildParams(String json) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", json));
        return params;
    }
}
