/*
 * Reports whether the device has a connected active network by asking the system connectivity
 * service, and treats having no active network as not connected.
 */
package jp.basicinc.gamefeat.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * ネットワーク操作ユーティリティー
 * 
 */
public class NetworkHelper {
    
    /**
     * ネットワークへの接続状態を返す
     * 
     * @param ctx Context
     * @return ネットワークへの接続状態 true:ネットワークに接続可能 false:ネットワークに接続不可
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When no network is active, the result is false and the network's state is never queried.
        if (connMgr.getActiveNetworkInfo() != null) {
            return connMgr.getActiveNetworkInfo().isConnected();
        } else {
            return false;
        }
    }
}
