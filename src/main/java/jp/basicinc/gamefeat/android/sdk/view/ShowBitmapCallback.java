/*
 * Connects a BitmapLoadTask to an ImageView. Only onSuccess acts, by setting the bitmap; start,
 * finish and error do nothing. AdPanel uses it for icons and PopupAdActivity for the banner.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.basicinc.gamefeat.android.sdk.core.BitmapCallback;

/**
 * Shows a loaded bitmap in its image view; a failed load leaves the view as it is.
 */
final class ShowBitmapCallback implements BitmapCallback {

	ShowBitmapCallback(final ImageView view) {
		this.view = view;
	}

	public void onSuccess(final Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onError() {
	}

	private final ImageView view;
}
