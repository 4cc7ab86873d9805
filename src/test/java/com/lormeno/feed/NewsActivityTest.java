/*
 * Robolectric tests for the news screen. NewsActivity loads an RSS feed from a local server and
 * falls back to a second feed path when the first request fails. It lists the feed items in a
 * RecyclerView whose rows open the item link. Without an active network it shows its no-network
 * view instead of the loading layout. RssEnclosureKey is also checked to compare by URL alone.
 */
package com.lormeno.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormeno.xdstarlibrary.R;
import com.syvavik.voicechanger.AppTest;
import com.syvavik.voicechanger.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;

import standin.StandInServer;

public class NewsActivityTest extends AppTest {

    /**
     * Reads the text of the TextView with the given id inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedIsListedInOrderFromTheBackupWhenTheFirstFails() throws Exception {
        // The server answers with feed.xml but is told to fail /news/rss/, so the HEALTH topic
        // path is the one that delivers, and each path is asked exactly once.
        StandInServer server = StandIn.start("rss=feed.xml", "fail=/news/rss/");
        try {
            NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
            RecyclerView list = activity.findViewById(R.id.LogsList);
            // The adapter is only set once the feed has been loaded, so its presence marks the end
            // of loading.
            waitFor(() -> list.getAdapter() != null);
            assertEquals(1, server.requestCount("/news/rss/"));
            assertEquals(1, server.requestCount("/news/rss/headlines/section/topic/HEALTH"));
            // A RecyclerView has no child views until it is measured and laid out; 480 by 800
            // pixels leaves room for both rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            assertEquals(2, list.getAdapter().getItemCount());
            View first = list.getChildAt(0);
            assertEquals("Health news", text(first, R.id.channel_text));
            assertEquals("Walking helps", text(first, R.id.newsTitle));
            // The expected date text ends with a space after the time.
            assertEquals("Wed, 16 Dec 2026 08:00:00 ", text(first, R.id.newsDate));
            assertEquals("From news.example", text(first, R.id.newsFrom));
            View second = list.getChildAt(1);
            assertEquals("Sleep well", text(second, R.id.newsTitle));
            assertEquals("From Daily Rest", text(second, R.id.newsFrom));
            // The channel name shows on the first row only; the second row hides it.
            assertEquals(View.GONE, second.findViewById(R.id.channel_text).getVisibility());

            // Clicking a row starts an ACTION_VIEW intent for that item's link, recorded on the
            // application.
            second.performClick();
            Intent open = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://news.example/sleep", open.getDataString());
        } finally {
            StandIn.stop(server);
        }
    }

    @Test
    public void withoutANetworkTheNoNetworkViewShows() {
        // A null active network makes the activity treat the device as offline.
        shadowOf((ConnectivityManager) ((Application) com.lormeno.SSdkManager.getInstance().getContext())
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonetwork).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.load_layout).getVisibility());
    }

    @Test
    public void enclosureKeysWithOneUrlAreOneKey() {
        RssEnclosureKey first = new RssEnclosureKey();
        first.setUrl("http://example/a.mp3");
        RssEnclosureKey second = new RssEnclosureKey();
        second.setUrl("http://example/a.mp3");
        second.setType("audio/mpeg");
        // The two keys differ only in type yet collapse into one set entry, so equality is
        // expected to rest on the URL alone.
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size());
    }
}
