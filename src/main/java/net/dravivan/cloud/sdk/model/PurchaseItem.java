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
	
	public static ArrayList fromJsonArray(JSONArray jsonArray) {
		ArrayList purchaseItems = null;
		return purchaseItems;
	}
	
	public static PurchaseItem fromJson(JSONObject jsonObj) {
		PurchaseItem purchaseItem;
		purchaseItem = new PurchaseItem();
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
