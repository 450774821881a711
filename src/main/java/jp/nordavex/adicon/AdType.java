/*
 * The kinds of controller AdControllerFactory can be asked to create.
 */
package jp.nordavex.adicon;

enum AdType
{
    ICON
}
