package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import jp.basicinc.gamefeat.android.sdk.model.AdItem;
import jp.basicinc.gamefeat.android.sdk.view.listener.AdItemClickBase;

class  AdItemClickListener extends AdItemClickBase {
	final AdListController owner;

	AdItemClickListener(AdListController owner, Context context) {
		super(context);
		this.owner = owner;
	}

	/**
	 * Called when an item of listView is clicked. Opens the launch URL or the
	 * ad URL of the clicked item.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The index comes from the row id, so that id must equal the ad's index in items. The header
		// row has id -1 and opens nothing. Ads with an entry open their launch URL, and the others
		// open their ad URL.
		if (id < 0) {
			return;
		}
		AdItem item = owner.items.get((int) id);
		if (item.getHasEntry()) {
			owner.handleUrl(this.getContext(), item.getLaunchUrl()); 
		} else {
			owner.handleUrl(this.getContext(), item.getUrl());
		}
	}
}
