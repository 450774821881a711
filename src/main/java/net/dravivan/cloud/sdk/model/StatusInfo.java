/*
 * Status text and label with an on/off state. The no-argument constructor gives empty strings and
 * STATUS_OFF. FLAG_TRUE and FLAG_FALSE use the same "1" and "0" values as the status constants.
 */
package net.dravivan.cloud.sdk.model;

public class StatusInfo {
	
	public static final String STATUS_ON = "1";
	public static final String STATUS_OFF = "0";
	
	public static final String FLAG_TRUE = "1";
	public static final String FLAG_FALSE = "0";
	
	public String text;
	public String label;
	public String state;
	
	public StatusInfo() {
		text = "";
		label = "";
		state = STATUS_OFF;
	}
	
	public StatusInfo(String text, String label, String state) {
		this.text = text;
		this.label = label;
		this.state = state;
	}
}
