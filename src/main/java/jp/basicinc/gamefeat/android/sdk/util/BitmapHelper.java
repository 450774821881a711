package jp.basicinc.gamefeat.android.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap操作ユーティリティ
 * 
 */
public class BitmapHelper {
    
    /**
     * リソースから画像をロードする
     * @param ctx コンテキスト
     * @param fileName ファイル名
     * @return Bitmap
     */
    public static Bitmap loadBitmap(Context ctx, String fileName) {
        // Reads from the app's assets folder, not from res. Returns null when the file is missing
        // or cannot be decoded. Any exception is printed and never rethrown.
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = ctx.getResources().getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs in finally, so the stream is closed even when decoding throws.
            closeQuietly(is);
        }
        
        return bitmap;
    }
    
    /**
     * 格納されたBitmapObjectを取得する
     * 
     * @param drawable BitmapDrawable
     * @return Bitmap
     */
    public static Bitmap getBitmap2(Drawable drawable) {
    	// The drawable must be a BitmapDrawable, otherwise the cast throws ClassCastException.
    	return ((BitmapDrawable)drawable).getBitmap();
    }
    
    /**
     * Bitmapから新しくDrawableを生成する
     * @param ctx コンテキスト
     * @param bitmap Bitmap
     * @return Drawable
     */
    public static Drawable createDrawable(Context ctx, Bitmap bitmap) {
        // Passing the Resources lets the drawable scale to the screen density.
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }
    
    /**
     * Close the specified input stream without throwing any exception.
     * 
     * @param closeable closeable object implemented {@link InputStream}
     */
    private static void closeQuietly(InputStream closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
