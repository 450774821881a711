/*
 * Record of one stored value, either an integer or text, with type labels, a store time and a send
 * status. It is converted to and from org.json: fromJson parses one object and marks it pending,
 * and fromJsonArray applies that to each element. toJson and toJsonArray go the other way and also
 * write id and send_status. Parse failures give null rather than throwing.
 */
package net.dravivan.cloud.sdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStore
{
	public Integer id;
	public String dataId;
	public String valType;
	public String storeType;
	public Integer intVal;
	public String textVal;
	public String storeTime;
	/**
	 * Holds SEND_PENDING or SEND_DONE.
	 */
	public String sendStatus;	// 0-none, 1-sent
	
	public static final String SEND_PENDING = "0";
	public static final String SEND_DONE = "1";
	
	public static final String ENABLED = "1";
	public static final String DISABLED = "0";
	
	public static final String ACTIVE = "1";
	public static final String EXPIRED = "2";
	public static final String DELETED = "3";
	
	public DataStore( Integer id, String dataId, String valType, String storeType, Integer intVal, String textVal, String storeTime, String sendStatus )
	{
		this.id = id;
		this.dataId = dataId;
		this.valType = valType;
		this.storeType = storeType;
		this.intVal = intVal;
		this.textVal = textVal;
		this.storeTime = storeTime;
		this.sendStatus = sendStatus;
	}
	
	public DataStore() {
		// do nothing
	}
	
	/**
	 * Returns null if the array is null or an element is not a JSON object. An element that
	 * fromJson rejects is added as a null entry, so on success the list size equals the array
	 * length.
	 */
	public static ArrayList fromJsonArray(JSONArray jsonArray) {
		ArrayList dataStores = null;
		
		try {
			dataStores = new ArrayList();
			int size = jsonArray.length();
			for(int i=0;i<size;i++) {
				dataStores.add(fromJson(jsonArray.getJSONObject(i)));
			}
		}catch(Exception e) {
			dataStores = null;
		}
		
		return dataStores;
	}
	
	public static DataStore fromJson(JSONObject jsonObj) {
		DataStore dataStore;
		// int_val is optional. A missing or non-numeric value leaves intVal null instead of
		// failing the whole record.
		Integer intval = null;
		
		dataStore = new DataStore();
		try {
			intval = jsonObj.getInt("int_val");
		}catch(Exception e) {}
		
		try {
			// id is never read from JSON and always starts null.
			dataStore.id = null;
			// These keys are required, and any missing one makes fromJson return null.
			dataStore.dataId = jsonObj.getString("data_id");
			dataStore.valType = jsonObj.getString("val_type");
			dataStore.storeType = jsonObj.getString("store_type");
			dataStore.intVal = intval;
			dataStore.textVal = jsonObj.getString("text_val");
			dataStore.storeTime = jsonObj.getString("store_time");
			// Parsed records always start as pending.
			dataStore.sendStatus = SEND_PENDING;
		}catch(Exception e) {
			dataStore = null;
		}
		
		return dataStore;
	}
	
	/**
	 * Every element must be a DataStore, and a null list throws NullPointerException.
	 */
	public static JSONArray toJsonArray(ArrayList dataStores) {
		JSONArray jsonArray = new JSONArray();
		
		for(DataStore i:(ArrayList<DataStore>)dataStores) {
			jsonArray.put(toJson(i));
		}
		
		return jsonArray;
	}
	
	public static JSONObject toJson(DataStore dataStore) {
		JSONObject jsonObj;
		
		jsonObj = new JSONObject();
		try{
			// org.json drops a key whose value is null, so null fields such as id or intVal are
			// absent from the output.
			jsonObj.put("id",dataStore.id);
			jsonObj.put("data_id", dataStore.dataId);
			jsonObj.put("val_type", dataStore.valType);
			jsonObj.put("store_type", dataStore.storeType);
			jsonObj.put("int_val", dataStore.intVal);
			jsonObj.put("text_val", dataStore.textVal);
			jsonObj.put("store_time", dataStore.storeTime);
			jsonObj.put("send_status", dataStore.sendStatus);
		}catch(JSONException e) {
		}
		
		return jsonObj;
	}
	
	@Override
	public String toString()
	{
		return "EntDataStore [id=" + id + ", dataId=" + dataId
				+ ", valType=" + valType + ", storeType=" + storeType
				+ ", intVal=" + intVal + ", textVal=" + textVal
				+ ", storeTime=" + storeTime + ", sendStatus=" + sendStatus
				+ "]";
	}
}
