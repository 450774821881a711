package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.view.listener.AdClickBase;

/**
 * ボタンにリスナとして登録する.
 */
class DialogActionClickListener extends AdClickBase {

	DialogActionClickListener(final AdListController dialog, final Context context) {
		super(context);
		this.dialog = dialog;
	}

	@Override
    public void onClick(final View view) {
        // Restarts the dialog with its own context and list view; the clicked view itself is not
        // used.
        dialog.start(dialog.context, dialog.listView);
    }

    final AdListController dialog;
}
