package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.model.AdItem;
import jp.basicinc.gamefeat.android.sdk.view.listener.AdClickBase;

/**
 * 広告アイテム用クリックイベントリスナ.
 */
class AdClickListener extends AdClickBase {

	AdClickListener(final AdListController owner, final Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
    public void onClick(final View view) {
        // The view's tag must hold an Integer position into owner.items; a missing or non-Integer
        // tag throws here.
        final Integer position = (Integer) view.getTag();
        final AdItem item = owner.items.get(position);
        // 詳細画面へのリンクからサイトへ飛ぶ
        owner.handleUrl(getContext(), item.getLaunchUrl());
    }

    final AdListController owner;
}
