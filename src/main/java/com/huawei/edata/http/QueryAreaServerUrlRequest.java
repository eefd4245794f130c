package com.huawei.edata.http;

import com.huawei.edata.api.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the report server which area server serves this device. The body is a JSON object of the
 * IMSI, phone number and country; the answer is read into the QueryAreaServerUrlResponse this
 * request carries.
 */
public class QueryAreaServerUrlRequest extends HttpRequest {
    private static final String TAG = "QueryAreaServerUrlRequest";

    private String imsi;
    private String phoneNumber;
    private String country;

    public QueryAreaServerUrlRequest() {
        httpResponse = new QueryAreaServerUrlResponse();
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Fills httpBody; a null value leaves its key out.
     */
    public void genHttpBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("IMSI", imsi);
            body.put("PhoneNumber", phoneNumber);
            body.put("Country", country);
        } catch (JSONException e) {
            Logger.e(TAG, "genHttpBody " + e.getMessage());
        }
        httpBody = body.toString();
    }
}
