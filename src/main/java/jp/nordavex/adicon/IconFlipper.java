/*
 * A plain ViewFlipper whose children are indexed by DisplayPage.
 */
package jp.nordavex.adicon;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * Flips between the icon layout and the error text (DisplayPage).
 */
final class IconFlipper extends ViewFlipper
{
    IconFlipper(Context context)
    {
        super(context);
    }
}
