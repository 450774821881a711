/*
 * A listener added to AdController; notifyListeners calls onRequestResult on each one with a new
 * RequestResult.
 */
package jp.nordavex.adicon;

/**
 * A controller's listener: hears each request's result and shows or hides through the app's
 * dispatcher.
 */
interface AdCallback
{
    void show(AdError error);

    boolean canShow();

    void hide(AdError error);

    boolean canHide();

    void onRequestResult(RequestResult result);
}
