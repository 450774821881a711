/*
 * Builds the demo screen in code as a vertical LinearLayout with three parts. At the top is an
 * icon ad view of fixed height. Below it is a button that asks the shared popup loader to show a
 * popup. Last is a list view that takes the remaining height and is handed to a new
 * AdListController to fill.
 */
package com.example.adsdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.basicinc.gamefeat.android.sdk.core.AdListController;
import jp.basicinc.gamefeat.android.sdk.core.PopupAdLoader;
import jp.nordavex.adicon.AdIconView;

/**
 * The example app's screen: icon ads on top, a button for the popup ad, and the ad list. The
 * partner id and the site id come from the manifest's meta-data.
 */
public class DemoActivity extends Activity {
    static final int MEDIA_ID = 4001;
    static final int SPOT_ID = 5001;

    AdIconView iconView;
    Button popupButton;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The icon view fills the height it is given: an icon row with its titles needs about 100 dp.
        iconView = AdIconView.createAdIconView(this, MEDIA_ID, SPOT_ID);
        // Converts 100 dp to pixels: at density 2.0 the row is 200 px tall, and the cast drops any
        // fraction.
        int iconRowHeight = (int) (100 * getResources().getDisplayMetrics().density);
        layout.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iconRowHeight));

        popupButton = new Button(this);
        popupButton.setText("Show popup ad");
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupAdLoader.getInstance(DemoActivity.this).showPopup(DemoActivity.this, 0, 24);
            }
        });
        layout.addView(popupButton);

        listView = new ListView(this);
        // Height 0 with weight 1 gives the list whatever height the icon row and the button leave.
        layout.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        // The controller is not kept in a field: the list view is its only link to this screen.
        new AdListController().start(this, listView);
    }
}
