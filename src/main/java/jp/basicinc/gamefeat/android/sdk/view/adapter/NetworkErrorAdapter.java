/*
 * Fills a list with a single row that shows a network error screen: an error image, a message, and
 * back and update image buttons. getView either reuses the recycled LinearLayout or creates one,
 * and buildView clears it and rebuilds all of its children on every call. The three images are
 * loaded from assets through BitmapHelper each time the row is built. Either listener may be null,
 * in which case that button gets no click handler. The row's height is taken from the parent list,
 * so the error screen covers the list's current height.
 */
package jp.basicinc.gamefeat.android.sdk.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.basicinc.gamefeat.android.sdk.util.BitmapHelper;

/**
 * ネットワークエラー時に表示するリストアダプター
 * 
 */
public class NetworkErrorAdapter extends BaseAdapter {
    
    /**
     * 最新情報を取得するリスナー
     */
    private OnClickListener updateListener;
    
    /**
     * Listener for the back button; it may be null, and buildView then leaves the button unwired.
     */
    private OnClickListener backListener;
    
    /**
     * コンストラクタ
     * @param ctx コンテキスト
     * @param updateListener 最新情報を取得するリスナー
     * @param backListener 「戻る」が押されたときのリスナー
     */
    public NetworkErrorAdapter(Context ctx, OnClickListener updateListener, OnClickListener backListener) {
        this.context = ctx;
        this.updateListener = updateListener;
        this.backListener = backListener;
    }
    
    @Override
    public int getCount() {
        // There is always exactly one row, whatever the state of the adapter.
        return 1;
    }
    
    @Override
    public Object getItem(int position) {
        // The item is just the boxed position, because the row carries no data.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemView = null;
        if (convertView == null) {
            itemView = new LinearLayout(context);
            // Blocking descendant focus keeps the image buttons from taking focus away from the
            // row within the list.
            itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            // The cast assumes the recycled view is the LinearLayout created by this adapter.
            itemView = (LinearLayout) convertView;
        }
        
        return buildView(position, itemView, parent);
    }
    
    /**
     * エラー表示のViewを生成する
     * @param position 位置
     * @param itemView アイテム描画のライナーレイアウト
     * @param parentView 親View
     * @return エラー表示を追加したitemView
     */
    protected View buildView(int position, LinearLayout itemView, ViewGroup parentView) {
        // Clearing first keeps a recycled row from collecting a second copy of the error screen.
        itemView.removeAllViews();
        
        // getHeight reports the parent's size from its latest layout, and that size becomes the
        // row height further down.
        final int height = parentView.getHeight();
        
        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.setGravity(Gravity.CENTER);
        
        final ImageView errView = new ImageView(context);
        // loadBitmap returns null if the asset cannot be opened or decoded, after printing the
        // stack trace.
        final Bitmap errBmp = BitmapHelper.loadBitmap(context, "gamefeat_icon_error.png");
        errView.setImageBitmap(errBmp);
        errView.setMaxHeight(150);
        errView.setMaxWidth(150);
        errView.setScaleType(ScaleType.FIT_CENTER);
        errView.setAdjustViewBounds(true);
        errView.setPadding(0, 60, 0, 30);
        // The image gets a fixed 300 x 300 pixel area. The paddings of 60 above and 30 below
        // separate it from the top and from the message, and none of these pixel values scale with
        // density.
        vLayout.addView(errView, new LinearLayout.LayoutParams(300, 300));
        
        final TextView messageText = new TextView(context);
        messageText.setText("インターネットに接続できません。\n通信状況を確認してください。");
        messageText.setTextSize(13);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(0, 0, 0, 20);
        vLayout.addView(messageText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        LinearLayout hLayout = new LinearLayout(context);
        hLayout.setOrientation(LinearLayout.HORIZONTAL);
        hLayout.setGravity(Gravity.CENTER);
        
        final ImageButton backBtn = new ImageButton(context);
        final Bitmap backBmp = BitmapHelper.loadBitmap(context, "gamefeat_btn_back.png");
        backBtn.setImageBitmap(backBmp);
        backBtn.setBackgroundColor(Color.TRANSPARENT);
        // Without a listener, the back button is still shown but does nothing when pressed.
        if (backListener != null) {
            backBtn.setOnClickListener(backListener);
        }
        backBtn.setPadding(0, 10, 20, 40);
        hLayout.addView(backBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        final ImageButton updateBtn = new ImageButton(context);
        final Bitmap updateImg = BitmapHelper.loadBitmap(context, "gamefeat_btn_update.png");
        updateBtn.setImageBitmap(updateImg);
        updateBtn.setBackgroundColor(Color.TRANSPARENT);
        // The same rule applies to the update button: a null listener leaves it inert.
        if (updateListener != null) {
            updateBtn.setOnClickListener(updateListener);
        }
        updateBtn.setPadding(0, 10, 0, 40);
        hLayout.addView(updateBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        vLayout.addView(hLayout);
        // Full width combined with the parent's height makes the centered column fill the list
        // area.
        itemView.addView(vLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
        
        return itemView;
    }
    
    /**
     * コンテキスト
     */
    private Context context;
}
