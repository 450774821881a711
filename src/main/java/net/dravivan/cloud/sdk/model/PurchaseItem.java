package net.dravivan.cloud.sdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseItem
{
	public String id;
	public String key;
	public String name;
	public int count;
	public String storeTime;
	public String sendStatus;
	
	/**
	 * Status values are lowercase words, unlike the "0"/"1" codes of the other models. Compare
	 * against these constants with equals.
	 */
	public static final String INIT = "init";
	public static final String NO = "no";
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failue";
	
	public PurchaseItem() {
	}
	
	/**
	 * id is a String here, unlike the Integer id of DataStore.
	 */
	public PurchaseItem(String id, String key, String name, int count, String storeTime, String sendStatus )
	{
		this.id = id;
		this.key = key;
		this.name = name;
		this.count = count;
		this.storeTime = storeTime;
		this.sendStatus = sendStatus;
	}
	
	/**
	 * Same rules as DataStore.fromJsonArray: null for a null array or a non-object entry, and
	 * null elements for entries that fail to parse.
	 */
	public static ArrayList fromJsonArray(JSONArray jsonArray) {
		ArrayList purchaseItems = null;
		
		try {
			purchaseItems = new ArrayList();
			int size = jsonArray.length();
			for(int i=0;i<size;i++) {
				purchaseItems.add(fromJson(jsonArray.getJSONObject(i)));
			}
		}catch(Exception e) {
			purchaseItems = null;
		}
		
		return purchaseItems;
	}
	
	public static PurchaseItem fromJson(JSONObject jsonObj) {
		PurchaseItem purchaseItem;
		purchaseItem = new PurchaseItem();
		try {
			// Every key is required; a missing key or a non-numeric count makes the result null.
			purchaseItem.id = jsonObj.getString("id");
			purchaseItem.key = jsonObj.getString("key");
			purchaseItem.name = jsonObj.getString("name");
			purchaseItem.count = jsonObj.getInt("count");
			purchaseItem.storeTime = jsonObj.getString("store_time");
			// Parsed items start unsent.
			purchaseItem.sendStatus = INIT;
		}catch(Exception e) {
			purchaseItem = null;
		}
		return purchaseItem;
	}
	
	
	@Override
	public String toString()
	{
		return "EntPurchaseItem [id=" + id + ", key=" + key
				+ ", name=" + name
				+ ", count=" + count
				+ ", storeTime=" + storeTime + ", sendStatus=" + sendStatus
				+ "]";
	}
}
