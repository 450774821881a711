/*
 * Drives the example app end to end under Robolectric from a plain main method. main runs the
 * single JUnit test through JUnitCore. The test grants the requested permissions, builds
 * DemoActivity, and then keeps idling the main looper through runUntil until the icon view, the ad
 * list adapter and its rows are ready. It then clicks the popup button, takes the recorded intent,
 * builds PopupAdActivity from it and waits until five images have drawables. Each screen is dumped
 * as an indented view tree by the two print overloads, which skip invisible views, empty text and
 * plain layout containers.
 */
package com.example.adsdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.basicinc.gamefeat.android.sdk.view.PopupAdActivity;
import jp.basicinc.gamefeat.android.sdk.view.adapter.ItemListAdapter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example app on Robolectric, which stands in for the device. It does the system's part
 * only: grants the manifest's permissions, starts the activity, runs the main looper, taps the
 * popup button, starts the activity the popup asked for, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    public static void main(String[] args) {
        // Going through JUnitCore lets the Robolectric runner set up the simulated Android
        // environment before launch runs. Each failure's trace is printed, and the exit status is
        // 0 only when every test passed.
        Result result = JUnitCore.runClasses(ExampleLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the permissions the manifest requests, read back from the package info
        // with GET_PERMISSIONS, so that permission checks in the SDK succeed.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        // setup() drives create, start, resume and visible, so onCreate has built the layout and
        // started the ad requests before the waits below.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Waits for three things: the icon view reports it has loaded, the list view's adapter is
        // an ItemListAdapter, and the list has laid out at least one row.
        runUntil(() -> demo.iconView.isLoaded() && demo.listView.getAdapter() instanceof ItemListAdapter
                && demo.listView.getChildCount() > 0);
        print("DemoActivity", demo);

        // Robolectric only records an activity start, so the popup's intent has to be taken and
        // launched by hand below.
        demo.popupButton.performClick();
        // peek leaves the intent in place; getNextStartedActivity on the next line removes it.
        runUntil(() -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent popupIntent = shadowOf(demo).getNextStartedActivity();
        PopupAdActivity popup = Robolectric.buildActivity(PopupAdActivity.class, popupIntent).setup().get();
        // Five images are the banner plus the four icon panels.
        runUntil(() -> imagesShown(popup.getWindow().getDecorView()) >= 5);
        print("PopupAdActivity", popup);
    }

    /** Runs the main looper, as the device would, until the condition holds or 30 seconds pass. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Each pass advances the paused main looper by 100 ms of
        // simulated time, then sleeps 20 ms of real time so that background threads can post their
        // results.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing came within 30 seconds");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Counts ImageViews with a drawable in the subtree, depth first. An ImageView is treated as a
     * leaf, and any other non-group view counts zero.
     */
    private static int imagesShown(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null ? 1 : 0;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += imagesShown(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Prints one line for each visible, non-empty leaf: text views with their text on one line
     * (newlines become spaces), and image views as "image" or "no image". Button extends TextView,
     * so buttons print by their label. A view that is not VISIBLE hides its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() == 0) {
                return;
            }
            System.out.println(indent + name + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ImageView) {
            System.out.println(indent + name + ": " + (((ImageView) view).getDrawable() != null ? "image" : "no image"));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Plain LinearLayout, RelativeLayout and FrameLayout containers, and their subclasses,
            // get no heading and no extra indent, so only other groups such as the ListView appear
            // as headings. An empty group prints nothing.
            if (group.getChildCount() > 0 && !(view instanceof android.widget.LinearLayout
                    || view instanceof android.widget.RelativeLayout || view instanceof android.widget.FrameLayout)) {
                System.out.println(indent + name);
                indent += "  ";
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
