/*
 * Starts PopupAdActivity with a downloaded banner. Unless the loader is cancelled, it copies the
 * bitmap onto the loader, encodes it as PNG and passes the bytes as banner_image along with the
 * loader's other popup fields. An error opens nothing.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

import jp.basicinc.gamefeat.android.sdk.view.PopupAdActivity;

class PopupImageCallback implements BitmapCallback {
	final PopupAdLoader loader;

	PopupImageCallback(PopupAdLoader loader) {
		this.loader = loader;
	}

	public void onStart() {
		Log.d("GF", "GameFeatPopupAdLoader.loadPopupImage - onStart");
	}

	public void onFinish() {
	}

	public void onSuccess(Bitmap bitmap) {
		Log.d("GF", "GameFeatPopupAdLoader.loadPopupImage - onSuccess");
		if (!this.loader.cancelled) {
			this.loader.banner = Bitmap.createBitmap(bitmap);

			Intent intent = new Intent(this.loader.context, PopupAdActivity.class);
			intent.putExtra("display_mode", this.loader.displayMode);
			intent.putExtra("redirect_url", this.loader.redirectUrl);
			intent.putExtra("link_type", this.loader.linkType);
			intent.putExtra("package_name", this.loader.packageName);
			intent.putExtra("ad_id", this.loader.adId);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 is ignored; the whole encoded image
			// travels inside the intent.
			this.loader.banner.compress(Bitmap.CompressFormat.PNG, 100, bos);
			intent.putExtra("banner_image", bos.toByteArray());

			this.loader.context.startActivity(intent);
		}
	}

	public void onError() {
	}
}
