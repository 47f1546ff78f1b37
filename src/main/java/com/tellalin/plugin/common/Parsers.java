/*
 * Converts between the JSON text exchanged with the framework layer and SDK model objects. The
 * outbound helpers turn a screen name, a reward flag and extra string pairs, or a string map, into
 * JSON text. Each inbound helper parses one JSON string into a config, user, analytics, purchase,
 * consent or extra-parameter object. Inbound helpers return null when the text is not valid JSON.
 * Most keys are read with org.json opt calls, so an absent key falls back to false, 0 or an empty
 * string instead of throwing. The methods keep no state and can be called in any order.
 */
package com.tellalin.plugin.common;

import android.annotation.SuppressLint;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.analytics.AnalyticsDetails;
import com.tellalin.sdk.analytics.AnalyticsType;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.IAPStoreType;
import com.tellalin.sdk.models.InAppPurchaseDetail;
import com.tellalin.sdk.models.TellalinAdViewConfig;
import com.tellalin.sdk.models.TellalinUserDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Parsers {

    // Builds the JSON payload passed to the framework layer with ad callbacks.
    @SafeVarargs
    static String getReturnParamsFromValues(String screenName, boolean rewarded, Map.Entry<String,String>... extraParams) {
        // Starts as the empty string, so a JSONException during building returns "" rather than
        // null.
        String returnParams = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SCREEN_NAME", screenName);
            jsonObject.put("IS_REWARDED", rewarded);
            // Called with no extras, Java passes an empty array, so this guard only matters when
            // null is passed explicitly. Extras are put after the two fixed keys, so an extra
            // named SCREEN_NAME or IS_REWARDED replaces the fixed value.
            if (extraParams != null) {
                for (Map.Entry<String, String> extraEntry : extraParams) {
                    jsonObject.put(extraEntry.getKey(), extraEntry.getValue());
                }
            }
            returnParams = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnParams;
    }

    /**
     * Copies every map entry into one flat JSON object. Any exception is swallowed and the result
     * stays null, including the NullPointerException from a null map. An empty map gives "{}".
     */
    static String getJSONStringIGAAssets(Map<String, String> igaMap)
    {
        String jsonString = null;

        try
        {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : igaMap.entrySet())
            {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonString = jsonObject.toString();
        }
        catch (Exception e)
        {
        }

        return jsonString;
    }

    static TellalinAdViewConfig getAdViewConfigFromJSONString(String JSONString) {
        JSONObject jsonObject;

        try {
            // Malformed text logs the stack trace and returns null, so callers get null instead of
            // a partly filled config.
            jsonObject = new JSONObject(JSONString);
        } catch (JSONException e) {
            Logger.printStackTrace(e);
            return null;
        }

        TellalinAdViewConfig tellalinAdViewConfig = new TellalinAdViewConfig();
        // Missing booleans read as false, the missing skip time as 0 and missing strings as "". A
        // numeric string such as "5" for defaultSkipTime is coerced to 5.
        tellalinAdViewConfig.setShouldAllowSkip(jsonObject.optBoolean("shouldAllowSkip"));
        tellalinAdViewConfig.setDefaultSkipTime(jsonObject.optInt("defaultSkipTime"));
        tellalinAdViewConfig.setSkipConfirmMessage(jsonObject.optString("skipConfirmMessage"));
        tellalinAdViewConfig.setBackButtonDisabled(jsonObject.optBoolean("backButtonDisabled"));
        tellalinAdViewConfig.setShouldSkipConfirm(jsonObject.optBoolean("shouldSkipConfirm"));
        tellalinAdViewConfig.setAudioEnabled(jsonObject.optBoolean("isAudioEnabled"));
        tellalinAdViewConfig.setShouldCollectFeedback(jsonObject.optBoolean("shouldCollectFeedback"));
        tellalinAdViewConfig.setSkipConfirmYesLabel(jsonObject.optString("skipConfirmYesLabel"));
        tellalinAdViewConfig.setSkipConfirmNoLabel(jsonObject.optString("skipConfirmNoLabel"));
        tellalinAdViewConfig.setSkipTimerMessage(jsonObject.optString("skipTimerMessage"));
        tellalinAdViewConfig.setIncentiveMessage(jsonObject.optString("incentiveMessage"));
        tellalinAdViewConfig.setShouldAllowMute(jsonObject.optBoolean("shouldAllowMute"));

        return tellalinAdViewConfig;
    }

    static TellalinUserDetails getUserDetailsFromJSONString(String JSONString) {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(JSONString);
        } catch (JSONException e) {
            Logger.printStackTrace(e);
            return null;
        }

        TellalinUserDetails tellalinUserDetails = new TellalinUserDetails();
        // Every user field is read as a string, so a JSON number such as age 30 arrives as "30",
        // and absent keys become "".
        tellalinUserDetails.setName(jsonObject.optString("name"));
        tellalinUserDetails.setAge(jsonObject.optString("age"));
        tellalinUserDetails.setSex(jsonObject.optString("sex"));
        tellalinUserDetails.setMobileNumber(jsonObject.optString("mobileNo"));
        tellalinUserDetails.setEmailAddress(jsonObject.optString("emailAddress"));
        tellalinUserDetails.setLocation(jsonObject.optString("location"));
        tellalinUserDetails.setBirthday(jsonObject.optString("birthday"));
        tellalinUserDetails.setMaritalStatus(jsonObject.optString("maritalStatus"));
        tellalinUserDetails.setFacebookId(jsonObject.optString("facebookId"));
        tellalinUserDetails.setTwitterHandle(jsonObject.optString("twitterHandle"));
        tellalinUserDetails.setEducationInformation(jsonObject.optString("education"));
        tellalinUserDetails.setNationality(jsonObject.optString("nationality"));
        tellalinUserDetails.setEmploymentStatus(jsonObject.optString("employment"));
        tellalinUserDetails.setMaturityRating(jsonObject.optString("maturityRating"));
        return tellalinUserDetails;
    }

    @SuppressLint("NewApi")
    static AnalyticsDetails getAnalyticsDetailsFromJSONString(String JSONString){
        AnalyticsDetails analyticsDetails = null;
        JSONObject jsonObject;
        String analyticTypeStr = null;
        try {
            jsonObject = new JSONObject(JSONString);
        } catch (JSONException e) {
            Logger.printStackTrace(e);
            return analyticsDetails;
        }

        // A missing or empty selectedAnalyticsType becomes "NONE". The string then reaches the
        // check below non-empty, so a details object is built whenever the JSON parses.
        if(jsonObject.optString("selectedAnalyticsType").isEmpty()) {
            analyticTypeStr = "NONE";
        } else {
            analyticTypeStr = jsonObject.optString("selectedAnalyticsType");
        }

        Logger.d("[TELLALIN-JAVA] analyticType: " + analyticTypeStr);
        if(analyticTypeStr != null && !analyticTypeStr.isEmpty()) {
            analyticsDetails = new AnalyticsDetails();
            // valueOf matches the constant name exactly and is case-sensitive, so the JSON value
            // must be spelled as an AnalyticsType name.
            analyticsDetails.setSelectedAnalyticsType(AnalyticsType.valueOf(analyticTypeStr));
            analyticsDetails.setGoogleAnalyticsID(jsonObject.optString("googleAnalyticsID"));
            analyticsDetails.setMixPanelProjectToken(jsonObject.optString("mixPanelProjectToken"));
            analyticsDetails.setFlurryApplicationKey(jsonObject.optString("flurryApplicationKey"));
        }

        return analyticsDetails;
    }

    static InAppPurchaseDetail getIAPDetailsFromJSONString(String JSONString){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(JSONString);
        } catch (JSONException e) {
            Logger.printStackTrace(e);
            return null;
        }

        InAppPurchaseDetail detail = new InAppPurchaseDetail();
        detail.setProductId(jsonObject.optString("productId"));
        // Price is read as an int, and a missing key gives 0.
        detail.setPrice(jsonObject.optInt("price"));
        detail.setCurrencyCode(jsonObject.optString("currencyCode"));
        detail.setTitle(jsonObject.optString("title"));
        detail.setDescription(jsonObject.optString("description"));
        detail.setPurchaseData(jsonObject.optString("purchaseData"));
        detail.setPurchaseSignature(jsonObject.optString("purchaseSignature"));
        // The store string is matched to an IAPStoreType constant by exact, case-sensitive name.
        detail.setPurchaseStore(IAPStoreType.valueOf(jsonObject.optString("purchaseStore")));

        Logger.e("desc: "+detail.getDescription()
                + " prodId:"+detail.getProductId()
                + " price:"+detail.getPrice()
                + " curCode:"+detail.getCurrencyCode()
                + " title:"+detail.getTitle()
                + " purDate:"+detail.getPurchaseData()
                + " purStore:"+String.valueOf(detail.getPurchaseStore()));
        return detail;
    }

    static TellalinAds.ConsentInfo getConsentInfoFromJSONString(String JSONString){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(JSONString);
        } catch (JSONException e) {
            Logger.printStackTrace(e);
            return null;
        }

        TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
        // The value is read as a string and then parsed, so both JSON true and the string "TRUE"
        // give true, and any other value gives false. The defaults differ by key: an absent
        // GDPRApplicable means false, while an absent GDPRConsentAvailable means true. For
        // example, {"GDPRApplicable":"TRUE"} yields applicable true and consent available true.
        consentInfo.setGDPRApplicable(Boolean.parseBoolean(jsonObject.optString("GDPRApplicable", "false")));
        consentInfo.setGDPRConsentAvailable(Boolean.parseBoolean(jsonObject.optString("GDPRConsentAvailable", "true")));
        Logger.i("GDPRApplicable: "+consentInfo.isGDPRApplicable()
                +", GDPRConsentAvailable: "+consentInfo.isGDPRConsentAvailable());

        return consentInfo;
    }

    static HashMap<String,String> getExtraParamsFromJSONString(String JSONString){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(JSONString);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }

        Iterator<String> itr = jsonObject.keys();
        HashMap<String,String> extraParams = new HashMap<String, String>();

        if(itr != null) {
            while(itr.hasNext()) {
                String key = itr.next();
                // Every value is flattened with optString, so a number 3 becomes "3" and a nested
                // object becomes its JSON text.
                extraParams.put(key, jsonObject.optString(key));
            }
        }

        return extraParams;
    }
}
