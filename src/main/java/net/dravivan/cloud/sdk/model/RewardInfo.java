/*
 * Reward id and redirect URL with a processing state that starts at STATE_INIT, converted to and
 * from org.json. The state is neither read from nor written to JSON.
 */
package net.dravivan.cloud.sdk.model;

import org.json.JSONObject;

public class RewardInfo {
	public String rewardId;
	public String redirectUrl;
	/**
	 * Holds STATE_INIT, STATE_DONE or STATE_FAILED.
	 */
	public String state;	// INIT, DONE, FAILED
	
	public static final String STATE_INIT = "0";
	public static final String STATE_DONE = "1";
	public static final String STATE_FAILED = "2";
	
	public RewardInfo() {
		state = STATE_INIT;
	}
	
	public static RewardInfo fromJson(JSONObject jsonObj) {
		
		RewardInfo rewardInfo = new RewardInfo();
		
		// Unlike the other parsers, failures are swallowed and an object is always returned. A
		// missing reward_id leaves both fields null, and a missing redirect_url keeps the id
		// already read.
		try {
			rewardInfo.rewardId = jsonObj.getString("reward_id");
			rewardInfo.redirectUrl = jsonObj.getString("redirect_url");
		} catch(Exception e) {
			
		}

		return rewardInfo;
	}

	public static JSONObject toJson(RewardInfo rewardInfo) {
		JSONObject jsonObj = new JSONObject();
		
		try{
			jsonObj = new JSONObject();
			jsonObj.put("reward_id", rewardInfo.rewardId);
			jsonObj.put("redirect_url", rewardInfo.redirectUrl);
		}catch(Exception e) {
		}
		
		return jsonObj;
	}
}
