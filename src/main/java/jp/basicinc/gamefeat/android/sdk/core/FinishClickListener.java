package jp.basicinc.gamefeat.android.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.view.listener.AdClickBase;

/**
 * アプリ終了ボタンのイベントリスナ.
 */
class FinishClickListener extends AdClickBase {

	FinishClickListener(final AdListController owner, final Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
    public void onClick(final View view) {
        // owner.context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        final Activity activity = (Activity) owner.context;
        activity.finish();
    }

    final AdListController owner;
}
