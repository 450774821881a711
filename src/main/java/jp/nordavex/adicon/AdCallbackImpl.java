/*
 * Adapts callbacks for one AdIconView. Show and hide requests go to the dispatcher together with
 * that view. A request result becomes one of those two calls, and each call is guarded by the
 * view's run state so the view is not shown twice or hidden twice.
 */
package jp.nordavex.adicon;

final class AdCallbackImpl implements AdCallback
{
    final AdIconView view;
    private final AdDispatcher delegate;

    AdCallbackImpl(AdIconView owner, AdDispatcher delegate)
    {
        this.view = owner;
        this.delegate = delegate;
    }

    @Override
    public final void show(AdError error)
    {
        delegate.dispatchShow(error, view);
    }

    @Override
    public final boolean canShow()
    {
        // Shown and hidden are checked separately, so a state that is neither lets both canShow
        // and canHide pass.
        return !view.runState.getState().isShown();
    }

    @Override
    public final void hide(AdError error)
    {
        delegate.dispatchHide(error, view);
    }

    @Override
    public final boolean canHide()
    {
        return !view.runState.getState().isHidden();
    }

    @Override
    public final void onRequestResult(RequestResult result)
    {
        // NONE shows the ads; any other error hides the view with it.
        if(result.getError() == AdError.NONE)
        {
            if(canShow())
            {
                show(AdError.NONE);
            }
        }
        else if(canHide())
        {
            hide(result.getError());
        }
    }
}
