/*
 * A controller that answers SETTING_ERROR from both state checks, whatever the config, and that
 * returns null rather than an empty list of views.
 */
package jp.nordavex.adicon;

import android.content.Context;

import java.util.List;

final class ErrorStateAdHandler extends AdController
{
    ErrorStateAdHandler(Context context)
    {
        super(context, -1, -1, -1);
    }

    @Override
    protected final ReadyState checkState(AdConfig adConfig)
    {
        return ReadyState.SETTING_ERROR;
    }

    @Override
    final ReadyState getInitState()
    {
        return ReadyState.SETTING_ERROR;
    }

    @Override
    final List getViews()
    {
        return null;
    }
}
