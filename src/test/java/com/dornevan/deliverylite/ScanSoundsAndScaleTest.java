/*
 * Two Robolectric checks. The first shows that the valid-scan and error notifications each create
 * and start a media player on their own raw sound. The second shows that
 * CScale.scaleViewAndChildren multiplies fixed layout sizes, margins and text size by the factor
 * and leaves MATCH_PARENT unchanged.
 */
package com.dornevan.deliverylite;

import static com.dornevan.deliverylite.TestSupport.*;
import static org.junit.Assert.*;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanSoundsAndScaleTest {
    /**
     * Builds the android.resource URI of a raw sound from the package name and the resource id;
     * the shadow media player matches its data sources against this form.
     */
    private static DataSource sound(int id) {
        return DataSource.toDataSource("android.resource://" + MainActivity.m_App.getPackageName() + "/" + id);
    }

    @Test
    public void validAndErrorScansEachPlayTheirOwnSound() {
        startApp();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects each player's shadow in creation order, so index 0 is the
        // valid-scan player and index 1 the error player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The shadow player needs media info registered for a data source before it will play it;
        // 150 and 400 are the durations in milliseconds.
        ShadowMediaPlayer.addMediaInfo(sound(R.raw.valid_scan), new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.addMediaInfo(sound(R.raw.error), new ShadowMediaPlayer.MediaInfo(400, 0));

        MainActivity.NotifyValidScan();
        MainActivity.NotifyError();

        assertEquals(2, players.size());
        assertEquals(sound(R.raw.valid_scan), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(sound(R.raw.error), players.get(1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    /**
     * The xhdpi qualifier fixes the screen density for this test.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void scalingGrowsFixedSizesMarginsAndTextButNotMatchParent() {
        MainActivity app = startApp();
        LinearLayout root = new LinearLayout(app);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        TextView text = new TextView(app);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 5;
        root.addView(text, params);

        // With factor 2, height 100 becomes 200, width 40 becomes 80, the margin of 5 becomes 10
        // and the 10 px text becomes 20 px.
        CScale.scaleViewAndChildren(root, 2);

        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().width);
        assertEquals(200, root.getLayoutParams().height);
        assertEquals(80, text.getLayoutParams().width);
        assertEquals(10, ((LinearLayout.LayoutParams) text.getLayoutParams()).leftMargin);
        assertEquals(20f, text.getTextSize(), 0.01f);
    }
}
