/*
 * Media app offer details (app id, package, name, icon, count limit, incentive and media apps id)
 * converted to and from org.json. fromJson needs all eight listed keys and returns null if any is
 * missing. It never reads redirect_url, while toJson writes it, so that key appears only after
 * redirectUrl is assigned directly.
 */
package net.dravivan.cloud.sdk.model;

import org.json.JSONObject;

public class MediaAppInfo {
	public String appId;
	public String packageName;
	
	public String mediaName;
	public String iconUrl;
	public String redirectUrl;
	/**
	 * maxCount is kept as a string, not a number.
	 */
	public String maxCount;
	public String incentiveId;
	public String incentiveType;
	
	public String mediaAppsId;
	
	public static MediaAppInfo fromJson(JSONObject jsonObj) {
		MediaAppInfo mediaAppInfo = new MediaAppInfo();
		
		try {
			mediaAppInfo.appId = jsonObj.getString("app_id");
			mediaAppInfo.packageName = jsonObj.getString("package");
			
			mediaAppInfo.mediaName = jsonObj.getString("media_name");
			mediaAppInfo.iconUrl = jsonObj.getString("icon_url");
			// redirect_url is not read here, even though toJson writes it.
			mediaAppInfo.redirectUrl = null;
			mediaAppInfo.maxCount = jsonObj.getString("max_count");
			mediaAppInfo.incentiveId = jsonObj.getString("incentive_id");
			mediaAppInfo.incentiveType = jsonObj.getString("incentive_type");
			mediaAppInfo.mediaAppsId = jsonObj.getString("media_apps_id");
		} catch(Exception e) {
			mediaAppInfo = null;
		}
		
		return mediaAppInfo;
	}
	
	public static JSONObject toJson(MediaAppInfo info) {
		JSONObject jsonObj = new JSONObject();
		
		try {
			jsonObj = new JSONObject();
			// A null field drops its key, so redirect_url is absent while redirectUrl is null.
			jsonObj.put("app_id", info.appId);
			jsonObj.put("package", info.packageName);
			
			jsonObj.put("media_name", info.mediaName);
			jsonObj.put("icon_url", info.iconUrl);
			jsonObj.put("redirect_url", info.redirectUrl);
			jsonObj.put("max_count", info.maxCount);
			jsonObj.put("incentive_id", info.incentiveId);
			jsonObj.put("incentive_type", info.incentiveType);
			jsonObj.put("media_apps_id", info.mediaAppsId);
		} catch (Exception e) {
		}
		
		return jsonObj;
	}
}
