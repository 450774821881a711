/*
 * The app learns here, with an AdError, whether a request showed or hid the view.
 */
package jp.nordavex.adicon;

/**
 * The app's listener for request results, given to AdIconView.setOnRequestListener.
 */
public interface AdDispatcher
{
    void dispatchShow(AdError error, AdIconView view);

    void dispatchHide(AdError error, AdIconView view);
}
