/*
 * Abstract RelativeLayout that AdIconView implements. The start, stop, listener and run-state
 * methods form its public face, while applyLoadState and attachRequestCallback stay
 * package-private for the SDK's own calls. It also supplies the layout helpers that subclasses
 * share.
 */
package jp.nordavex.adicon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The surface of an ad view, with the helpers its layout uses.
 */
public abstract class BaseAdView extends RelativeLayout
{
    public BaseAdView(Context context)
    {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public abstract boolean startByClient();

    public abstract boolean stopByClient();

    public abstract boolean isLoaded();

    public abstract String getLogContents();

    public abstract void setOnRequestListener(AdDispatcher listener);

    public abstract void setOnViewStateListener(ViewStateListener listener);

    public abstract void detachViewStateListener();

    public abstract void releaseRequestCallback();

    public abstract void setRunState(RunState state);

    public abstract RunState getRunState();

    public abstract void setTest(boolean isTest);

    /** Opens the touched ad, as the load state allows. */
    abstract void applyLoadState();

    /** Hands the request callback to the controller again. */
    abstract void attachRequestCallback();

    /** Drops the children of an earlier layout before a new one is built. */
    void prepareView()
    {
        removeAllViews();
    }

    /** The highlight over a pressed icon: translucent white, rounded. */
    GradientDrawable createHighlightDrawable()
    {
        GradientDrawable drawable = new GradientDrawable();
        // Alpha 0x80 makes the white about half transparent, so the icon stays visible beneath it.
        drawable.setColor(0x80FFFFFF);
        // 8 dp converted to pixels: at density 2.0 the radius is 16 px, so the rounding looks the
        // same on every screen.
        drawable.setCornerRadius(8.0f * getResources().getDisplayMetrics().density);
        return drawable;
    }

    static boolean hasPermission(Context context, String permission)
    {
        // checkCallingOrSelfPermission also passes when the app's own process holds the
        // permission, not only an IPC caller.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
