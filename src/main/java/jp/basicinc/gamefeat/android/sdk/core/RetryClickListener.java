/*
 * A click listener that restarts its AdListController with the controller's own context and list
 * view, so a click acts like calling start again.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.view.listener.AdClickBase;

/**
 * ボタンにリスナとして登録する.
 */
class RetryClickListener extends AdClickBase {

	/**
	 * The context goes up to AdClickBase; the owner is kept to call back into.
	 */
	RetryClickListener(final AdListController owner, final Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
    public void onClick(final View view) {
        // Restarts the controller with its own context and list view; the clicked view itself is
        // not used.
        owner.start(owner.context, owner.listView);
    }

    final AdListController owner;
}
