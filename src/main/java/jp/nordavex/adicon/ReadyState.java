/*
 * IconAdController's checkState returns only SETTING_ERROR or ALL_READY.
 */
package jp.nordavex.adicon;

/**
 * What a controller's init check found; only ALL_READY starts a request.
 */
enum ReadyState
{
    ALL_READY,
    NETWORK_NOT_READY,
    ASYNC_EXECUTING,
    SETTING_ERROR
}
