/*
 * Whether the view holds ads; AdViewCallback sets LOADED once ads are shown.
 */
package jp.nordavex.adicon;

enum AdLoadState
{
    EMPTY,
    LOADED
}
