/*
 * Adds two CommentItemView rows, each with its own audio URL, to a FrameLayout in a Robolectric
 * activity while the shared MediaPlayerManager plays the URL of one of them. Removing the other
 * row must leave isSameSource true for the playing URL, and removing the playing row must make it
 * false.
 */
package com.torvelia.widget;

import android.app.Activity;
import android.widget.FrameLayout;

import com.torvelia.base.R;
import com.torvelia.base.widget.PlayAudioView;
import com.torvelia.library.widget.player.MediaPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A comment row that leaves the screen stops the shared audio player only while it plays that row's audio. */
@RunWith(RobolectricTestRunner.class)
public class CommentItemViewTest {

    @Test
    public void aRowLeavingTheScreenStopsItsOwnAudioOnly() {
        String playing = "https://files.example/a.mp3";
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it; here the duration is 1000 ms and the preparation delay 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playing), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        CommentItemView other = row(activity, "https://files.example/b.mp3");
        // The row with the playing URL is added last, after the row with b.mp3.
        CommentItemView own = row(activity, playing);
        list.addView(other);
        list.addView(own);
        MediaPlayerManager.getInstance().play(playing, null, null, null);

        // The row with b.mp3 leaves first, while a.mp3 is still the source, so it must not stop
        // the player.
        list.removeView(other);
        assertTrue(MediaPlayerManager.getInstance().isSameSource(playing));
        list.removeView(own);
        assertFalse(MediaPlayerManager.getInstance().isSameSource(playing));
    }

    private static CommentItemView row(Activity activity, String audioUrl) {
        CommentItemView row = new CommentItemView(activity);
        ((PlayAudioView) row.findViewById(R.id.item_comment_audio_views)).setUrl(audioUrl);
        return row;
    }
}
