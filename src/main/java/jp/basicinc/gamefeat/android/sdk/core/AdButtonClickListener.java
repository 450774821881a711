package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.model.AdItem;
import jp.basicinc.gamefeat.android.sdk.view.listener.AdClickBase;

class AdButtonClickListener extends AdClickBase {
	final AdListController owner;

	AdButtonClickListener(AdListController owner, Context context) {
		super(context);
		this.owner = owner;
	}

	/**
	 * Opens the URL of the ad whose position is stored in the view's tag.
	 */
	@Override
	public void onClick(View v) {
		// The view's tag must hold the row's Integer index into items. A missing tag fails when it
		// is unboxed.
		Integer index = (Integer) v.getTag();
		AdItem item = owner.items.get(index);
		owner.handleUrl(this.getContext(), item.getUrl());

	}
}
