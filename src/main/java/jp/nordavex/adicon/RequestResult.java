/*
 * Immutable wrapper holding one request's AdError, fixed at construction.
 */
package jp.nordavex.adicon;

/**
 * The outcome of one request.
 */
final class RequestResult
{
    private final AdError error;

    RequestResult(AdError error)
    {
        this.error = error;
    }

    AdError getError()
    {
        return error;
    }
}
