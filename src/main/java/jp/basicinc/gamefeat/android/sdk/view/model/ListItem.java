/*
 * Holds the display data for one list row: an optional prefix icon, ordered text lines each with
 * its own size and color, a review flag, icon visibility and a background color. Every addText
 * overload appends one entry to each of the three text lists, so index i means the same line in
 * every getter. The getters use List.get, so an index outside 0 to getTextCount() - 1 throws
 * IndexOutOfBoundsException.
 */
package jp.basicinc.gamefeat.android.sdk.view.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * リストアイテムを表す
 */
public class ListItem {
    
    /**
     * Null until setPrefixImage is called, and a null image means the adapter shows no icon.
     */
    private Drawable prefixImage;
    
    /*
     * 0行目をタイトルとして扱う
     */
    List<String> texts = new ArrayList<String>();
    
    /**
     * A size of 0, stored by the one-argument addText, means the TextView's default size is kept.
     */
    List<Float> textSizes = new ArrayList<Float>();
    
    List<Integer> textColors = new ArrayList<Integer>();
    
    /**
     * レビュー可能か
     */
    boolean reviewable = false;
    
    private boolean showIcon = true;
    
    private int backgroundColor;
    
    /**
     * Rows start white unless setBackgroundColor is called.
     */
    public ListItem() {
        setBackgroundColor(Color.WHITE);
    }
    
    public String getText(int idx) {
        return texts.get(idx);
    }
    
    public void setPrefixImage(Drawable drawable) {
        prefixImage = drawable;
    }
    
    /**
     * Appends size 0 and black so that the three lists stay the same length.
     */
    public void addText(String text) {
        texts.add(text);
        textSizes.add(0f);
        textColors.add(Color.BLACK);
    }
    
    public void addText(String text, float size) {
        texts.add(text);
        textSizes.add(size);
        textColors.add(Color.BLACK);
    }
    
    public void addText(String text, float size, int color) {
        texts.add(text);
        textSizes.add(size);
        textColors.add(color);
    }
    
    public void setReviewable(boolean reviewable) {
        this.reviewable = reviewable;
    }
    
    public boolean isReviewable() {
        return reviewable;
    }
    
    public float getTextSize(int idx) {
        return textSizes.get(idx);
    }
    
    public Drawable getPrefixImage() {
        return prefixImage;
    }
    
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
    
    public int getTextCount() {
        return texts.size();
    }
    
    public int getTextColor(int idx) {
        return this.textColors.get(idx);
    }
    
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }
    
    public boolean isShowIcon() {
        return showIcon;
    }
    
    public int getBackgroundColor() {
        return backgroundColor;
    }
}
