/*
 * Ties each page to a child index, so the flipper's children must be added icons first, error text
 * second.
 */
package jp.nordavex.adicon;

/**
 * The flipper's pages: the icon layout, then the error text.
 */
enum DisplayPage
{
    AD_DISP(0),
    ERROR_DISP(1);

    private final int index;

    DisplayPage(int index)
    {
        this.index = index;
    }

    int getIndex()
    {
        return index;
    }
}
