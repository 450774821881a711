/*
 * The same as AdClickBase, but for adapter item clicks: the context is fixed at construction and
 * read by subclasses through getContext.
 */
package jp.basicinc.gamefeat.android.sdk.view.listener;

import android.content.Context;
import android.widget.AdapterView;

/**
 * List item click listener that keeps the context it opens its targets with.
 */
public abstract class AdItemClickBase implements AdapterView.OnItemClickListener {

	protected AdItemClickBase(final Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	private final Context context;
}
