/*
 * Loads one screen under Robolectric and dumps what it shows. start() turns system properties into
 * an Intent and an Activity class, then runs the activity through setup. It then pumps the main
 * looper with real-time pauses, so answers posted by worker threads are delivered. Finally it
 * prints the view tree and the latest toast. print() walks the tree recursively, so the output
 * follows the layout's child order.
 */
package com.valmelia.valmelia_gaode_demo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Android's launcher for a run under Robolectric, not run by the plain test command:
 * starts the Activity named by -Dactivity with the String extras of -Dextras (name=value,...),
 * lets the network answers arrive and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent();
        // Without -Dextras, the split yields one empty piece, which has no '=' and is skipped.
        // Each piece splits at its first '=', so a=b=c gives extra a with value b=c. Values cannot
        // contain commas.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 also drops pieces that start with '=' and so have no name.
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // The class is looked up as this package plus .activity. plus the name, for example
        // -Dactivity=GetRedBagActivity. asSubclass throws ClassCastException when that class is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + ".activity."
                + System.getProperty("activity")).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 40 rounds of 50 ms give worker threads about 2 s of wall time, and each round runs the
        // callbacks posted so far.
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Runs whatever was posted during the last sleep.
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + type.getSimpleName());
        print(activity.findViewById(android.R.id.content), "");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view, String indent) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print as "-".
        String name = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        // Buttons and edit fields are TextViews too, so their text is printed here.
        if (view instanceof TextView) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + name + ": " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ListView) {
            Adapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println(indent + name + " row " + (i + 1) + ":");
                print(adapter.getView(i, null, (ListView) view), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            // A plain group prints nothing of its own and keeps the indent, so only leaf views and
            // list rows appear in the output.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
