package jp.basicinc.gamefeat.android.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.view.listener.AdClickBase;

/**
 * アプリ終了ボタンのイベントリスナ.
 */
class FinishClickListener extends AdClickBase {

	FinishClickListener(final AdListController dialog, final Context context) {
		super(context);
		this.dialog = dialog;
	}

	@Override
    public void onClick(final View view) {
        // dialog.context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        final Activity activity = (Activity) dialog.context;
        activity.finish();
    }

    final AdListController dialog;
}
