/*
 * Builds the popup screen in code from the intent extras. A banner records the click and opens its
 * redirect URL, four AdPanels are filled by the shared manager's polling, and there is a close
 * button and an optional exit button. Every user outcome goes to the manager's ActivityListener
 * before the activity finishes. onShow is reported once the layout is set, and polling runs from
 * the end of onCreate until onDestroy.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.core.AdLink;
import jp.basicinc.gamefeat.android.sdk.core.BitmapLoadTask;
import jp.basicinc.gamefeat.android.sdk.core.GameFeatManager;
import jp.basicinc.gamefeat.android.sdk.view.listener.ActivityListener;

/**
 * ポップアップ広告画面. A banner, a row of icon ads and a close button; with display_mode 1 (an exit
 * popup) an exit button too. Reads the extras that PopupAdLoader's callbacks put.
 */
public class PopupAdActivity extends Activity {
	/**
	 * Four panels; together with the banner that makes five images once all have loaded.
	 */
	private static final int ICON_PANELS = 4;

	private GameFeatManager manager;
	private ActivityListener listener;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, which is called near the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The same shared instance every popup uses, so stopPolling in onDestroy stops the timer
		// that startPolling started here.
		manager = GameFeatManager.getInstance(this);
		listener = manager.createActivityListener(this);
		final Intent intent = getIntent();
		final float dip = getResources().getDisplayMetrics().density;

		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.argb(255, 40, 40, 40));
		// This padding is in raw pixels, not dp, unlike the icon height below.
		layout.setPadding(20, 20, 20, 20);

		// The banner comes as PNG bytes when the loader fetched it, else it is loaded from its URL.
		final ImageView banner = new ImageView(this);
		banner.setAdjustViewBounds(true);
		banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final byte[] image = intent.getByteArrayExtra("banner_image");
		if (image != null) {
			// Decodes on the main thread. Bytes that do not decode give a null bitmap and an empty
			// banner.
			banner.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		} else {
			new BitmapLoadTask(new ShowBitmapCallback(banner)).load(intent.getStringExtra("banner_url"));
		}
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				final AdLink link = new AdLink();
				// The extras are read at click time from the intent captured in onCreate. Without
				// both ad_id and package_name the click is not recorded; only the redirect opens.
				link.adId = intent.getStringExtra("ad_id");
				link.packageName = intent.getStringExtra("package_name");
				link.url = intent.getStringExtra("redirect_url");
				manager.openAdUrl(PopupAdActivity.this, link, link.url);
			}
		});
		layout.addView(banner, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		final LinearLayout icons = new LinearLayout(this);
		final List<AdPanel> panels = new ArrayList<AdPanel>();
		for (int i = 0; i < ICON_PANELS; i++) {
			final AdPanel panel = new AdPanel(this, manager);
			panel.setPadding(10, 10, 10, 10);
			// Width 0 with weight 1 splits the row equally among the four panels. The height is 70
			// dp, for example 140 px at density 2.0.
			icons.addView(panel, new LinearLayout.LayoutParams(0, (int) (70 * dip), 1));
			panels.add(panel);
		}
		layout.addView(icons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		final LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		final Button close = new Button(this);
		close.setText("閉じる");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The listener is told before finish is called.
				listener.onDismiss();
				finish();
			}
		});
		buttons.addView(close);
		// A display_mode other than 1, or no display_mode at all, gives only the close button.
		if (intent.getIntExtra("display_mode", 0) == 1) {
			final Button exit = new Button(this);
			exit.setText("アプリを終了");
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					listener.onExit();
					finish();
				}
			});
			buttons.addView(exit);
		}
		layout.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		listener.onShow();
		// Comes last in onCreate, so the panels are in the layout before the timer's immediate
		// first fill.
		manager.startPolling(panels);
	}

	@Override
	public void onBackPressed() {
		// Reported before the default handling, which finishes the activity.
		listener.onCancel();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stops the shared manager's timer, so no more icons are posted to this screen's panels.
		manager.stopPolling();
		super.onDestroy();
	}
}
