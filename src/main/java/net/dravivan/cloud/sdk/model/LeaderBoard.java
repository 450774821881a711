/*
 * Leaderboard entry with id, type, name, score and sort order, plus update and display flags. It
 * is converted to and from org.json. fromJson requires five keys and resets both flags to "no".
 * toJson writes the data and upd_flag but not dispFlag, so the display flag is lost in a JSON
 * round trip.
 */
package net.dravivan.cloud.sdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderBoard
{
	public int lbId;
	public String lbType;
	public String lbName;
	public int score;
	public String scoreSort;
	/**
	 * updFlag holds UPD_NO or UPD_YES, and dispFlag holds DISP_NO or DISP_YES.
	 */
	public String updFlag; // 0-none, 1-updated
	public String dispFlag; // 0-none, 1-disp
	
	public static final String UPD_NO = "0";
	public static final String UPD_YES = "1";
	
	public static final String DISP_NO = "0";
	public static final String DISP_YES = "1";
	
	public static final String ACTIVE_NO = "0";
	public static final String ACTIVE_YES = "1";
	
	public LeaderBoard( int lbId, String lbType, String lbName, int score, String scoreSort, String updFlag, String dispFlag )
	{
		this.lbId = lbId;
		this.lbType = lbType;
		this.lbName = lbName;
		this.score = score;
		this.scoreSort = scoreSort;
		this.updFlag = updFlag;
		this.dispFlag = dispFlag;
	}
	
	public LeaderBoard() {
		// do nothing
	}
	
	/**
	 * Same rules as DataStore.fromJsonArray: null for a null array or a non-object element, and
	 * null entries for elements that fail to parse.
	 */
	public static ArrayList fromJsonArray(JSONArray jsonArray) {
		ArrayList leaderboards = null;
		
		try {
			leaderboards = new ArrayList();
			int size = jsonArray.length();
			for(int i=0;i<size;i++) {
				leaderboards.add(fromJson(jsonArray.getJSONObject(i)));
			}
		}catch(Exception e) {
			leaderboards = null;
		}
		
		return leaderboards;
	}
	
	public static LeaderBoard fromJson(JSONObject jsonObj) {
		LeaderBoard leaderboard;
		
		leaderboard = new LeaderBoard();
		try {
			// lb_id and score must be numbers (org.json also accepts numeric strings such as
			// "42"). Any missing key makes the whole result null.
			leaderboard.lbId = jsonObj.getInt("lb_id");
			leaderboard.lbType = jsonObj.getString("lb_type");
			leaderboard.lbName = jsonObj.getString("lb_name");
			leaderboard.score = jsonObj.getInt("score");
			leaderboard.scoreSort = jsonObj.getString("score_sort");
			// Flags are not read from JSON, so every parsed board starts not updated and not
			// displayed.
			leaderboard.updFlag = UPD_NO;
			leaderboard.dispFlag = DISP_NO;
			
		}catch(Exception e) {
			leaderboard = null;
		}
		
		return leaderboard;
	}
	
	public static JSONArray toJsonArray(ArrayList leaderboards) {
		JSONArray jsonArray = new JSONArray();
		
		// A null list throws NullPointerException, and every element must be a LeaderBoard.
		for(LeaderBoard i:(ArrayList<LeaderBoard>)leaderboards) {
			jsonArray.put(toJson(i));
		}
		
		return jsonArray;
	}
	
	public static JSONObject toJson(LeaderBoard leaderboard) {
		JSONObject jsonObj = new JSONObject();
		
		try{
			jsonObj = new JSONObject();
			jsonObj.put("lb_id", leaderboard.lbId);
			jsonObj.put("lb_type", leaderboard.lbType);
			jsonObj.put("lb_name", leaderboard.lbName);
			jsonObj.put("score", leaderboard.score);
			jsonObj.put("score_sort", leaderboard.scoreSort);
			// dispFlag is not written, and a null string field drops its key.
			jsonObj.put("upd_flag", leaderboard.updFlag);
		}catch(Exception e) {
		}
		
		return jsonObj;
	}
	
	@Override
	public String toString()
	{
		return "EntLeaderBoard [lb_id=" + lbId + ", lb_type=" + lbType
				+ ", lb_name=" + lbName + ", score=" + score + ", score_sort="
				+ scoreSort + ", upd_flag=" + updFlag + ", disp_flag="
				+ dispFlag + "]";
	}
}
