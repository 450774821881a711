/*
 * PopupAdActivity calls these from onCreate, from its buttons and on the back key.
 */
package jp.basicinc.gamefeat.android.sdk.view.listener;

/**
 * What a popup activity tells of its life: shown, closed, exited from, or cancelled by back.
 */
public interface ActivityListener {
	void onShow();

	void onDismiss();

	void onExit();

	void onCancel();
}
