/*
 * Downloads the icon of every ad the manager has cached, off the main thread, and stores each as a
 * Drawable on its AdItem. A failed download or decode leaves that item's icon null, and the loop
 * moves on to the next item. isDone becomes true in onPostExecute, so checking it from the main
 * thread tells whether the pass has finished.
 */
package jp.basicinc.gamefeat.android.sdk.tasks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.core.GameFeatManager;
import jp.basicinc.gamefeat.android.sdk.model.AdItem;

public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

    public Boolean isDone() {
        return done;
    }

    public ImageLoadTask(Context context, GameFeatManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadAds(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finish(result);
    }

    private void loadImages(List<AdItem> adList) {
        InputStream in = null;
        Drawable d;
        try {
            for (AdItem item : adList) {
                try {
                    in = (InputStream) new URL(item.getIconUrl()).getContent();
                    d= Drawable.createFromStream(in, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    d = null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {}
                    }
                }
                // Runs for every item, so a failed item has any earlier icon replaced with null.
                item.setIcon(d);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    protected Void loadAds(Void... params) {
        loadImages(manager.getCachedAds());
        return null;
    }

    protected void finish(Void result) {
        super.onPostExecute(result);
        done = true;
    }

    /**
     * Written only in finish, which runs on the main thread after doInBackground returns.
     */
    private Boolean done = false;
    private GameFeatManager manager;
    private Context context;
}
