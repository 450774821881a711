/*
 * Declares no members, so implementing it only tags a class with this type.
 */
package jp.basicinc.gamefeat.android.sdk.core;

public interface Marker {
}
