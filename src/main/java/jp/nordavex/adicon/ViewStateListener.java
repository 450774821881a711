/*
 * Set with setOnViewStateListener and removed by detachViewStateListener.
 */
package jp.nordavex.adicon;

/**
 * Told when the view gains window focus while it holds an ad.
 */
public interface ViewStateListener
{
    void onStateChanged(AdIconView view);
}
