/*
 * Records the touched view's ad item on the AdIconView, which requires the view to be an
 * AdTouchView. The event is passed to handleTouch only when that item is non-null; otherwise the
 * touch is simply consumed.
 */
package jp.nordavex.adicon;

import android.view.MotionEvent;
import android.view.View;

final class ViewTouchListener implements View.OnTouchListener
{
    final AdViewCallback owner;

    ViewTouchListener(AdViewCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        owner.adIconView.touchedAdItem.set(((AdTouchView) v).getAdItem());
        return owner.adIconView.touchedAdItem.get() != null
                ? owner.adIconView.handleTouch(event, v) : true;
    }
}
