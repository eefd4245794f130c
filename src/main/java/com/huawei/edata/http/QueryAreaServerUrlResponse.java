/*
 * Serves as the response object HttpSender fills, after which paseBody decodes the UTF-8 body as
 * JSON. It copies Code, Description and AreaServerUrl from the nested Result value into fields
 * that the getters return.
 */
package com.huawei.edata.http;

import android.text.TextUtils;

import com.huawei.edata.api.log.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询区域服务器URL的返回
 *
 */
public class QueryAreaServerUrlResponse extends HttpResponse {
    private final static String TAG = "QueryAreaServerUrlResponse";

    /**
     * These stay null unless paseBody finds the key or a setter sets them, and a later paseBody
     * call does not clear them.
     */
    private String code;
    private String description;
    private String areaServerUrl;

    /**
     * 解析数据
     */
    public void paseBody() {
        String body = "";
        try {
            // A null body, or a failed decode, leaves body empty, and parsing is then skipped.
            body = httpBody == null ? "" : new String(httpBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, e.getMessage());
        }
        if (!TextUtils.isEmpty(body)) {
            String result = "";
            try {
                Logger.d(TAG, "QueryAreaServerUrlResponse | body = " + body);
                JSONObject jsonObject = new JSONObject(body);
                if (jsonObject.has("Result")) {
                    // Result is read as text and parsed again, so it works both as a JSON-encoded
                    // string and as a nested object, because getString returns an object's JSON
                    // text.
                    result = jsonObject.getString("Result");
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject resultJo = new JSONObject(result);
                        if (resultJo.has("Code")) {
                            code = resultJo.getString("Code");
                        }
                        if (resultJo.has("Description")) {
                            description = resultJo.getString("Description");
                        }
                        if (resultJo.has("AreaServerUrl")) {
                            areaServerUrl = resultJo.getString("AreaServerUrl");
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON stops parsing at the point of failure; fields stored before that
                // point keep their values.
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAreaServerUrl() {
        return areaServerUrl;
    }

    public void setAreaServerUrl(String areaServerUrl) {
        this.areaServerUrl = areaServerUrl;
    }

    @Override
    public String toString() {
        return "QueryAreaServerUrlResponse [code=" + code + ", " + "description=" + description + ", areaServerUrl="
                    + areaServerUrl + "]";
    }

}
