/*
 * Plain holder of AdIconView's layout options, which the view reads when it builds its icons and
 * titles. The gravity fields keep the words they were given and turn them into Gravity constants
 * only when read. The title font is loaded from assets on each getTypeface call.
 */
package jp.nordavex.adicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

/**
 * How AdIconView lays out its icons and titles. Sizes and margins are in pixels; the defaults are
 * those of the view's XML attributes. The update methods are the view's own fitting: the flag
 * tells the app's value (true) from a fitted one (false), and both take effect alike.
 */
public final class IconSettings
{
    /**
     * Zero until set; like every size here, it is stored without checks.
     */
    private int layoutWidth = 0;
    private int iconSize = 57;
    /**
     * Null means centered, since gravityOf maps null to CENTER.
     */
    private String iconGravity;
    private int iconSpaceMargin = 20;
    private int iconMarginLeft = 10;
    private int iconMarginRight = 10;
    private int iconMarginTop = 0;
    private int iconMarginBottom = 0;
    private boolean iconJustify = true;
    private boolean iconTitleLengthCut = true;
    private boolean iconTitleEnable = true;
    private String iconTitleFontFileName;
    private int iconTitleFontSize = 24;
    /**
     * A packed ARGB int, like every color field here.
     */
    private int iconTitleFontColor = Color.WHITE;
    private String iconTitleGravity;
    private boolean iconTitleShadowEnable = true;
    private int iconTitleShadowColor = Color.BLACK;
    private float iconTitleShadowDx = 1.2f;
    private float iconTitleShadowDy = 1.2f;
    private float iconTitleShadowRadius = 0.1f;

    /**
     * Every field starts at its declared default; the context argument is not read here.
     */
    public IconSettings(Context context)
    {
    }

    /** "left", "right" or "center"; null or any other word centers. */
    private static int gravityOf(String name)
    {
        // equals is called on the literal, so a null name falls through to CENTER without
        // throwing; matching is case-sensitive, so "Left" centers too.
        if("left".equals(name))
        {
            return Gravity.LEFT;
        }
        if("right".equals(name))
        {
            return Gravity.RIGHT;
        }
        return Gravity.CENTER;
    }

    /** The named font from the app's assets, else the default typeface. */
    public Typeface getTypeface(Context context)
    {
        // Without a file name, no asset lookup happens.
        if(iconTitleFontFileName != null)
        {
            try
            {
                // The asset is read anew on every call; nothing is cached here.
                return Typeface.createFromAsset(context.getAssets(), iconTitleFontFileName);
            }
            catch(RuntimeException e)
            {
                // createFromAsset throws when the file is missing or unreadable; the error is
                // logged and the default face is returned, so a bad name leaves titles in the
                // default font instead of failing the layout.
                AdLog.error("(IM)AdIconView: font " + iconTitleFontFileName, e);
            }
        }
        return Typeface.DEFAULT;
    }

    public int getLayoutWidth()
    {
        return layoutWidth;
    }

    public void setLayoutWidth(int layoutWidth)
    {
        // Stored as given; a zero or negative width is kept unchanged.
        this.layoutWidth = layoutWidth;
    }

    public int getIconSize()
    {
        return iconSize;
    }

    public void setIconSize(int iconSize)
    {
        // Routes through updateIconSize with byApp true, so the app's values and the view's fitted
        // values share one path.
        updateIconSize(iconSize, true);
    }

    public void updateIconSize(int iconSize, boolean byApp)
    {
        this.iconSize = iconSize;
    }

    /**
     * Returns a Gravity constant, not the stored word: "right" gives Gravity.RIGHT, while null or
     * "top" gives Gravity.CENTER.
     */
    public int getIconGravity()
    {
        return gravityOf(iconGravity);
    }

    public void setIconGravity(String iconGravity)
    {
        // Stores the word unchecked; an unknown word is only resolved, to center, when read.
        this.iconGravity = iconGravity;
    }

    public int getIconSpaceMargin()
    {
        return iconSpaceMargin;
    }

    public void setIconSpaceMargin(int iconSpaceMargin)
    {
        updateIconSpaceMargin(iconSpaceMargin, true);
    }

    public void updateIconSpaceMargin(int iconSpaceMargin, boolean byApp)
    {
        this.iconSpaceMargin = iconSpaceMargin;
    }

    public int getIconMarginLeft()
    {
        return iconMarginLeft;
    }

    public void setIconMarginLeft(int iconMarginLeft)
    {
        updateIconMarginLeft(iconMarginLeft, true);
    }

    public void updateIconMarginLeft(int iconMarginLeft, boolean byApp)
    {
        this.iconMarginLeft = iconMarginLeft;
    }

    public int getIconMarginRight()
    {
        return iconMarginRight;
    }

    public void setIconMarginRight(int iconMarginRight)
    {
        updateIconMarginRight(iconMarginRight, true);
    }

    public void updateIconMarginRight(int iconMarginRight, boolean byApp)
    {
        this.iconMarginRight = iconMarginRight;
    }

    public int getIconMarginTop()
    {
        return iconMarginTop;
    }

    public void setIconMarginTop(int iconMarginTop)
    {
        // Set directly, unlike the left and right margins, which go through an update method.
        this.iconMarginTop = iconMarginTop;
    }

    public int getIconMarginBottom()
    {
        return iconMarginBottom;
    }

    public void setIconMarginBottom(int iconMarginBottom)
    {
        this.iconMarginBottom = iconMarginBottom;
    }

    public boolean isIconJustify()
    {
        return iconJustify;
    }

    public void setIconJustify(boolean iconJustify)
    {
        this.iconJustify = iconJustify;
    }

    public boolean isIconTitleLengthCut()
    {
        return iconTitleLengthCut;
    }

    public void setIconTitleLengthCut(boolean iconTitleLengthCut)
    {
        this.iconTitleLengthCut = iconTitleLengthCut;
    }

    public boolean isIconTitleEnabled()
    {
        return iconTitleEnable;
    }

    public void setIconTitleEnable(boolean iconTitleEnable)
    {
        this.iconTitleEnable = iconTitleEnable;
    }

    public void setIconTitleFontFileName(String iconTitleFontFileName)
    {
        // Has no getter; only getTypeface reads the name, and a null name selects the default
        // face.
        this.iconTitleFontFileName = iconTitleFontFileName;
    }

    public int getIconTitleFontSize()
    {
        return iconTitleFontSize;
    }

    public void setIconTitleFontSize(int iconTitleFontSize)
    {
        this.iconTitleFontSize = iconTitleFontSize;
    }

    public int getIconTitleFontColor()
    {
        return iconTitleFontColor;
    }

    public void setIconTitleFontColor(int iconTitleFontColor)
    {
        // An ARGB int such as Color.WHITE, or 0xFFFF0000 for opaque red.
        this.iconTitleFontColor = iconTitleFontColor;
    }

    public int getIconTitleGravity()
    {
        // Resolved like the icon gravity, through gravityOf on each read.
        return gravityOf(iconTitleGravity);
    }

    public void setIconTitleGravity(String iconTitleGravity)
    {
        this.iconTitleGravity = iconTitleGravity;
    }

    public boolean isIconTitleShadowEnabled()
    {
        return iconTitleShadowEnable;
    }

    public void setIconTitleShadowEnable(boolean iconTitleShadowEnable)
    {
        this.iconTitleShadowEnable = iconTitleShadowEnable;
    }

    public int getIconTitleShadowColor()
    {
        return iconTitleShadowColor;
    }

    public void setIconTitleShadowColor(int iconTitleShadowColor)
    {
        this.iconTitleShadowColor = iconTitleShadowColor;
    }

    public float getIconTitleShadowDx()
    {
        return iconTitleShadowDx;
    }

    public void setIconTitleShadowDx(float iconTitleShadowDx)
    {
        this.iconTitleShadowDx = iconTitleShadowDx;
    }

    public float getIconTitleShadowDy()
    {
        return iconTitleShadowDy;
    }

    public void setIconTitleShadowDy(float iconTitleShadowDy)
    {
        this.iconTitleShadowDy = iconTitleShadowDy;
    }

    public float getIconTitleShadowRadius()
    {
        return iconTitleShadowRadius;
    }

    public void setIconTitleShadowRadius(float iconTitleShadowRadius)
    {
        // Only stored; no range is enforced, so a zero or negative radius is kept as given.
        this.iconTitleShadowRadius = iconTitleShadowRadius;
    }
}
