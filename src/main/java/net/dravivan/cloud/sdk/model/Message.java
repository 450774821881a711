/*
 * On-screen message with id, text, skin and text colors, display duration and an on/off state,
 * parsed from org.json. fromJsonArray maps each array element through fromJson, which requires all
 * five keys and marks the message on.
 */
package net.dravivan.cloud.sdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message{
	public int msgId;
	public String msg;
	public String skinColor;
	public String textColor;
	public int duration;
	
	/**
	 * Holds FLAG_ON or FLAG_OFF.
	 */
	public String state;
	public static final String FLAG_ON = "1";
	public static final String FLAG_OFF = "0";
	
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_10 = 10;
	public static final int LEVEL_11 = 11;
	public static final int LEVEL_12 = 12;
	
	public Message() {
		// do nothing
	}
	
	public Message( int msgId, String msg, String skinColor, String textColor, int duration, String state ){
		this.msgId = msgId;
		this.msg = msg;
		this.skinColor = skinColor;
		this.textColor = textColor;
		this.duration = duration;
		this.state = state;
	}

	/**
	 * The list is created before the try, but a null array or a non-object element still makes the
	 * result null. Elements that fromJson rejects become null entries.
	 */
	public static ArrayList fromJsonArray(JSONArray jsonArray) {
		ArrayList messages = new ArrayList();
		
		try {
			int size = jsonArray.length();
			for(int i=0;i<size;i++) {
				messages.add(fromJson(jsonArray.getJSONObject(i)));
			}
		}catch(Exception e) {
			messages = null;
		}
		
		return messages;
	}
	
	public static Message fromJson(JSONObject jsonObj) {
		Message message = new Message();
		
		try {
			// A missing key or a non-numeric msg_id or duration returns null.
			message.msgId = jsonObj.getInt("msg_id");
			message.msg = jsonObj.getString("msg");
			message.skinColor = jsonObj.getString("skin_color");
			message.textColor = jsonObj.getString("text_color");
			message.duration = jsonObj.getInt("duration");
			// Parsed messages always start ON.
			message.state = FLAG_ON;
		}catch(Exception e) {
			message = null;
		}
		
		return message;
	}
}
