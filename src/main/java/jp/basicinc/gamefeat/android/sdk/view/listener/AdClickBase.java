/*
 * Base for view click listeners that need a context. Subclasses such as RetryClickListener pass
 * the context up and read it back through getContext.
 */
package jp.basicinc.gamefeat.android.sdk.view.listener;

import android.content.Context;
import android.view.View;

/**
 * Click listener that keeps the context it opens its targets with.
 */
public abstract class AdClickBase implements View.OnClickListener {

	protected AdClickBase(final Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	private final Context context;
}
