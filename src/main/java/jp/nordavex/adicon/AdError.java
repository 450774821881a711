/*
 * Outcomes a request reports to the app through AdDispatcher.
 */
package jp.nordavex.adicon;

/**
 * Why a request ended as it did; NONE when the ads were shown.
 */
public enum AdError
{
    NONE,
    NETWORK_NOT_READY,
    INVALID_SETTING,
    REQUEST_FAILED
}
