/*
 * Sends the SDK's messages to Android's log under one tag, with the view's getLogContents added to
 * each line. The four volatile flags are set from outside and read across threads. Through
 * isDebug, testing and forceLogging decide whether debug lines are written, while info, warn and
 * error always write. Logger writes under whatever tag its caller passes.
 */
package jp.nordavex.adicon;

import android.util.Log;

/**
 * The view's log, with the manifest's flags. Debug lines are written only in testing mode or with
 * forced logging; each line ends with the view's log contents.
 */
final class AdLog
{
    private static final String TAG = "ExampleAds SDK";
    private static final Logger LOGGER = new Logger();
    private static volatile boolean testing;
    /**
     * Starts true, as houseAdRandomDeliver does; testing and forceLogging start false until set.
     */
    private static volatile boolean sendId = true;
    private static volatile boolean forceLogging;
    private static volatile boolean houseAdRandomDeliver = true;

    private AdLog()
    {
    }

    static void setTesting(boolean value)
    {
        testing = value;
    }

    static void setSendId(boolean value)
    {
        sendId = value;
    }

    static void setForceLogging(boolean value)
    {
        forceLogging = value;
    }

    static void setHouseAdRandomDeliver(boolean value)
    {
        houseAdRandomDeliver = value;
    }

    static boolean isDebug()
    {
        // Either flag alone turns debug output on; with both false, debug never even builds its
        // line.
        return testing || forceLogging;
    }

    static void debug(String message, BaseAdView view, String... extra)
    {
        if(isDebug())
        {
            Log.d(TAG, line(message, view, extra));
        }
    }

    static void info(String message, BaseAdView view)
    {
        Log.i(TAG, line(message, view));
    }

    static void warn(String message, BaseAdView view)
    {
        Log.w(TAG, line(message, view));
    }

    static void error(String message, BaseAdView view)
    {
        Log.e(TAG, line(message, view));
    }

    /**
     * Takes no view, so code without one can still log; the throwable's stack trace goes out with
     * the message.
     */
    static void error(String message, Throwable throwable)
    {
        Log.e(TAG, message, throwable);
    }

    static Logger getLogger()
    {
        return LOGGER;
    }

    private static String line(String message, BaseAdView view, String... extra)
    {
        // The view's contents follow the message with no separator, then each extra part in order;
        // a null view throws here, so every overload that takes a view needs a real one.
        StringBuilder line = new StringBuilder(message).append(view.getLogContents());
        for(String part : extra)
        {
            line.append(part);
        }
        return line.toString();
    }

    /** Writes under the caller's tag. */
    static final class Logger
    {
        void info(String tag, String message)
        {
            Log.i(tag, message);
        }

        void warn(String tag, String message)
        {
            Log.w(tag, message);
        }

        void error(String tag, String message, Throwable throwable)
        {
            Log.e(tag, message, throwable);
        }
    }
}
