/*
 * A title-less dialog that shows a background image from assets with a large indeterminate
 * progress spinner centered over it. The layout is built in onCreate, so the dialog assembles its
 * views when it is first created. The window background is made transparent, so only the image and
 * the spinner show instead of the default dialog frame.
 */
package jp.basicinc.gamefeat.android.sdk.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jp.basicinc.gamefeat.android.sdk.util.BitmapHelper;

/**
 * ローディングダイアログ
 * 
 */
public class LoadingDialog extends Dialog {
    
    public LoadingDialog(Context context) {
        super(context);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be removed before setContentView, because the platform rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        final FrameLayout layout = new FrameLayout(getContext());
        final ImageView backgroundImage = new ImageView(getContext());
        final Bitmap bgBitmap = BitmapHelper.loadBitmap(getContext(), "gamefeat_bg_loading.png");
        backgroundImage.setImageDrawable(BitmapHelper.createDrawable(getContext(), bgBitmap));
        layout.addView(backgroundImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        final ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        
        // Index 1 puts the spinner after the background image in the FrameLayout, so it is drawn
        // on top of it, centered.
        layout.addView(progressBar, 1, params);
        
        setContentView(layout);
        
        // A transparent window background leaves only the image and spinner visible, without the
        // dialog's default frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
