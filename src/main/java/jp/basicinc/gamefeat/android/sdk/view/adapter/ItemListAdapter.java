/*
 * Builds one list row for each ListItem in the list handed to the constructor, using two click
 * listeners that all rows share. getView either creates a LinearLayout or reuses a recycled one,
 * and buildItemView then clears it and refills it, so every call rebuilds the row's children from
 * the item at that position. A row holds an optional icon, the item's text lines stacked
 * vertically, and a button bar. The review and download buttons carry the row position as an
 * Integer tag, which is how the shared listeners can tell which item was clicked. Every element of
 * the list is cast to ListItem.
 */
package jp.basicinc.gamefeat.android.sdk.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.basicinc.gamefeat.android.sdk.view.model.ListItem;

/**
 * GameFeatのアイテムリストを表示するリストアダプター
 * 
 */
public class ItemListAdapter extends BaseAdapter {
    
    /**
     * ダウンロードリスナー
     */
    private OnClickListener downloadListener;
    
    /**
     * リビューリスナー
     */
    private OnClickListener reviewListener;
    
    /**
     * リストアイテム
     */
    private List items;
    
    
    /**
     * コンストラクタ
     * @param ctx コンテキスト
     * @param items リストアイテム
     * @param downloadListener ダウンロードリスナー
     * @param reviewListener リビューリスナー
     */
    public ItemListAdapter(Context ctx, List items, OnClickListener downloadListener, OnClickListener reviewListener) {
        // The list is stored by reference and not copied, so getCount and getItem always read
        // whatever the caller's list holds at that moment.
        this.context = ctx;
        this.items = items;
        this.downloadListener = downloadListener;
        this.reviewListener = reviewListener;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    /**
     * The row id is just the position, so ids are not stable if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemView = null;
        if (convertView == null) {
            itemView = new LinearLayout(context);
            // Blocking descendant focus keeps the buttons added later from taking focus away from
            // the row, so the row itself stays selectable in the list.
            itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            // The cast assumes the recycled view is a LinearLayout that this adapter built
            // earlier.
            itemView = (LinearLayout) convertView;
        }
        
        return buildItemView(position, itemView, parent);
    }
    
    /**
     * ListViewに表示するViewを生成する
     * @param position 位置
     * @param itemView アイテムのライナーレイアウト
     * @param parentView 親View
     * @return ListViewに表示するアイテムView
     */
    protected View buildItemView(int position, LinearLayout itemView, ViewGroup parentView) {
        // Screen density converts the button sizes from dp to pixels; at density 2.0, 100 x 25
        // becomes 200 x 50 pixels. The icon size, the paddings and the spacer are raw pixels and
        // are not scaled.
        float dip = context.getResources().getDisplayMetrics().density;
        
        // A recycled row still holds the previous item's children, so without this clear the views
        // from every earlier use would pile up.
        itemView.removeAllViews();
        
        final ListItem item = (ListItem)items.get(position);
        Log.d("GF", "item.getPrefixImage() = " + item.getPrefixImage() + " / item.isShowIcon() = " + item.isShowIcon());
        // The icon appears only when an image is set and showIcon is true. ListItem defaults
        // showIcon to true, so in practice a missing image is what usually hides it.
        if (item.getPrefixImage() != null && item.isShowIcon()) {
            // アイコン画像を追加
            final ImageView iconView = new ImageView(context);
            iconView.setMaxHeight(150);
            iconView.setMaxWidth(150);
            iconView.setScaleType(ScaleType.FIT_CENTER);
            iconView.setAdjustViewBounds(true);
            iconView.setPadding(10, 10, 10, 10);
            iconView.setImageDrawable(item.getPrefixImage());
            // The icon occupies a fixed 150 x 150 pixel box to the left of the text column.
            itemView.addView(iconView, new LinearLayout.LayoutParams(150, 150));
        }
        
        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        
        // テキストを追加（テキストは一次元の配列）
        for (int i=0; i < item.getTextCount(); i++) {
            final TextView textView = new TextView(parentView.getContext());
            textView.setText(item.getText(i));
            // Only the title line gets top padding, which separates it from the row edge while the
            // description lines sit close together.
            if (i == 0) {
                // タイトル
                textView.setPadding(10, 5, 5, 5);
            } else {
                // 説明文
                textView.setPadding(10, 0, 5, 5);
            }
            // Only sizes above 1 are applied. The one-argument addText stores 0, so such a line
            // keeps the TextView's default size, while a line added with size 14 is set to 14.
            if(item.getTextSize(i) > 1){
                textView.setTextSize(item.getTextSize(i));
            }
            textView.setTextColor(item.getTextColor(i));
            vLayout.addView(textView, i);
        }
        
        LinearLayout hLayout = new LinearLayout(vLayout.getContext());
        hLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Right gravity pushes the review button, the spacer and the download button to the right
        // edge of the column.
        hLayout.setGravity(Gravity.RIGHT);
        
        if (item.isReviewable()) {
            // レビューを見るボタンを表示
            final Button reviewBtn = new Button(parentView.getContext());
            reviewBtn.setBackgroundColor(Color.argb(255, 240, 240, 240));
            reviewBtn.setText("レビューを見る");
            reviewBtn.setTextColor(Color.BLACK);
            reviewBtn.setTextSize(10);
            // The position tag lets the single shared reviewListener find which item's review was
            // requested.
            reviewBtn.setTag(Integer.valueOf(position));
            reviewBtn.setOnClickListener(reviewListener);
            hLayout.addView(reviewBtn, new ViewGroup.LayoutParams((int) (100.0 * dip), (int) (25.0 * dip)));
        }
        
        TextView dummyTextView = new TextView(parentView.getContext());
        // An empty TextView serves as a 30 x 60 pixel spacer before the download button, and it is
        // added whether or not a review button exists.
        hLayout.addView(dummyTextView, new ViewGroup.LayoutParams(30, 60));
        
        // ダウンロードボタンを表示
        final Button downloadBtn = new Button(parentView.getContext());
        downloadBtn.setBackgroundColor(Color.argb(255, 61, 174, 193));
        downloadBtn.setText("ダウンロードへ");
        downloadBtn.setTextColor(Color.WHITE);
        downloadBtn.setTextSize(10);
        // As with the review button, the position tag is how the shared downloadListener
        // identifies the item.
        downloadBtn.setTag(Integer.valueOf(position));
        downloadBtn.setHeight(40);
        downloadBtn.setOnClickListener(downloadListener);
        hLayout.addView(downloadBtn, new ViewGroup.LayoutParams((int) (100.0 * dip), (int) (25.0 * dip)));
        hLayout.setPadding(0, 10, 30, 10);
        // The button bar spans the full width of the text column, so the right gravity has room to
        // take effect.
        vLayout.addView(hLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        itemView.addView(vLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // The background comes from the item, and ListItem defaults it to white.
        itemView.setBackgroundColor(item.getBackgroundColor());
        return itemView;
    }
    
    /**
     * コンテキスト
     */
    private Context context;
    
    
}
