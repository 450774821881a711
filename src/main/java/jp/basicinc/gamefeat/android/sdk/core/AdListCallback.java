/*
 * Drives the list screen from the ad-readiness wait that AdListController.start begins, and shares
 * that controller's loading dialog. Success hides the dialog, fills the list and counts
 * impressions; error hides it and shows the retry screen.
 */
package jp.basicinc.gamefeat.android.sdk.core;

class AdListCallback implements StringCallback {
	final AdListController owner;

	AdListCallback(AdListController owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see jp.basicinc.gamefeat.android.sdk.core.StringCallback#onStart()
	 */
	@Override
	public void onStart() {
		if (!owner.loadingDialog.isShowing()) {
			owner.loadingDialog.show();
		}
	}

	/* (non-Javadoc)
	 * @see jp.basicinc.gamefeat.android.sdk.core.StringCallback#onFinish()
	 */
	@Override
	public void onFinish() {
	}

	/* (non-Javadoc)
	 * @see jp.basicinc.gamefeat.android.sdk.core.StringCallback#onSuccess(java.lang.String)
	 */
	@Override
	public void onSuccess(String result) {
		owner.hideLoading();
		// Runs before reportImpressions because it sets the items list that the count-up task
		// sends.
		owner.populateList();
		owner.reportImpressions();
	}

	/* (non-Javadoc)
	 * @see jp.basicinc.gamefeat.android.sdk.core.StringCallback#onError()
	 */
	@Override
	public void onError() {
		owner.hideLoading();
		owner.showRetryList();
	}
}
