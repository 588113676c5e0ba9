/*
 * Checks the play screen from the playlist on: which item each row opens, playback and seeking,
 * the three play options and the mantra's bead count, and then the static rules beneath them.
 * Playback runs on Robolectric's MediaPlayer shadow, where every source lasts AUDIO_MS, so idling
 * AUDIO_MS plus 200 ms ends an item. The mantra's count runs on its own thread, which waitFor
 * polls while it drains the main looper. Play options are saved through AppPreferences before a
 * recitation is opened.
 */
package com.valvario.ganpatiganesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 11 to 14: picking a recitation, playing it, the play options and the mantra bead count. */
public class PlayScreenTest extends AppDriver {

    @Test
    public void eachRowOpensItsRecitationAndOnlyAnotherPickStopsThePlayer() {
        PlaylistActivity playlist = openPlaylist();
        shortenMantra();
        // Picking from 3 down to 0 leaves row 0 playing last, so the next pick of row 0 repeats
        // the current item.
        for (int row = 3; row >= 0; row--) {
            assertEquals(row, pick(playlist, row).getIntent().getIntExtra("AudioPosition", -1));
        }
        MediaPlayer first = PlayActivity.mp;
        pick(playlist, 0);
        // Picking the item already playing keeps the same player running; picking another releases
        // it, which puts it in the END state.
        assertSame(first, PlayActivity.mp);
        assertTrue(first.isPlaying());

        pick(playlist, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNotSame(first, PlayActivity.mp);
    }

    @Test
    public void anAartiShowsItsTextPlaysAndSeeks() {
        PlayActivity play = openRecitation(0);
        PlaylistScreenOptionInfo item = PlaylistScreenOptionConstants.allPlaylistScreenItems.get(0);
        assertEquals(item.icon, shadowOf(play.aartiFullImage.getDrawable()).getCreatedFromResId());
        assertEquals(item.title, play.aartiTitleText.getText().toString());
        String text = play.fullAarti.getText().toString();
        // The text is shown with line breaks and with no markup tags left in it.
        assertTrue(text.startsWith("जय गणेश जय गणेश जय गणेश देवा।\n"));
        assertFalse(text.contains("<"));
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.aarti),
                shadowOf(PlayActivity.mp).getSourceUri());
        assertTrue(PlayActivity.mp.isPlaying());

        // At 2.1 s of a 5 s source the position counts as 2 whole seconds, so the bar stands at
        // 2/5, that is 40 of 100.
        idle(2100);
        assertEquals(100, play.aartiProgressBar.getMax());
        assertEquals(40, play.aartiProgressBar.getProgress());
        assertEquals("0:02", play.aartiCurrentDurationLabel.getText().toString());
        assertEquals("0:05", play.aartiTotalDurationLabel.getText().toString());

        play.pauseButton.performClick();
        assertFalse(PlayActivity.mp.isPlaying());
        assertEquals(View.VISIBLE, play.playButton.getVisibility());
        assertEquals(View.GONE, play.pauseButton.getVisibility());
        play.playButton.performClick();
        assertTrue(PlayActivity.mp.isPlaying());
        assertEquals(View.VISIBLE, play.pauseButton.getVisibility());

        // Dropping the thumb at 80 seeks to 80 percent of 5 s, that is 4000 ms.
        play.aartiProgressBar.setProgress(80);
        play.onStopTrackingTouch(play.aartiProgressBar);
        idle(0);
        assertEquals(4000, PlayActivity.mp.getCurrentPosition());
    }

    @Test
    public void playOnceStopsAndOffersPreviousAndNext() {
        PlayActivity play = openRecitation(0);
        // Under the default play option the item ends there, and the screen swaps the seek bar for
        // the previous and next buttons.
        idle(AUDIO_MS + 200);
        assertFalse(PlayActivity.mp.isPlaying());
        assertEquals(View.VISIBLE, play.playButton.getVisibility());
        assertEquals(View.GONE, play.pauseButton.getVisibility());
        assertEquals(View.GONE, play.seekbarLayout.getVisibility());
        assertEquals(View.VISIBLE, play.previousButton.getVisibility());
        assertEquals(View.VISIBLE, play.nextButton.getVisibility());
        // Previous is disabled on the first item, while next stays enabled because a following
        // item exists.
        assertFalse(play.previousButton.isEnabled());
        assertTrue(play.nextButton.isEnabled());

        // Kept so that the test can check that moving on releases the finished player rather than
        // reusing it.
        MediaPlayer finished = PlayActivity.mp;
        play.nextButton.performClick();
        assertEquals(PlaylistScreenOptionConstants.allPlaylistScreenItems.get(1).title, play.aartiTitleText.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        assertTrue(PlayActivity.mp.isPlaying());
        assertEquals(View.GONE, play.nextButton.getVisibility());
        assertTrue(play.previousButton.isEnabled());
        idle(AUDIO_MS + 200);
        play.previousButton.performClick();
        assertEquals(PlaylistScreenOptionConstants.allPlaylistScreenItems.get(0).title, play.aartiTitleText.getText().toString());
    }

    @Test
    public void repeatLoopsTheSameAarti() {
        // Option 2 sets the player looping, so after two lengths of audio it is still playing.
        new AppPreferences(app).savePlayOption(2);
        PlayActivity play = openRecitation(1);
        assertTrue(PlayActivity.mp.isLooping());
        idle(2 * AUDIO_MS + 200);
        assertTrue(PlayActivity.mp.isPlaying());
        assertEquals(View.VISIBLE, play.pauseButton.getVisibility());
    }

    @Test
    public void playAllGoesRoundAndStopsAtTheOneItOpenedWith() {
        new AppPreferences(app).savePlayOption(3);
        PlaylistActivity playlist = openPlaylist();
        shortenMantra();
        PlayActivity play = pick(playlist, 2);
        // Opened at item 2; when it ends, the mantra at 3 plays, looping until its beads are
        // counted.
        idle(AUDIO_MS + 200);
        assertEquals(3, AudioPlayerService.currentSelectedAartiIndex);
        assertTrue(PlayActivity.mp.isLooping());
        // The finished bead count ends the mantra on the counting thread, and playback goes round
        // to item 0, with its text scrolled back to the top.
        waitFor(() -> AudioPlayerService.currentSelectedAartiIndex == 0);
        assertTrue(PlayActivity.mp.isPlaying());
        assertEquals(0, play.aartiTextScrollView.getScrollY());
        idle(AUDIO_MS + 200);
        // Item 0 leads on to 1, and after 1 the playback stops, since the next item would be 2,
        // the one the screen opened with.
        assertEquals(1, AudioPlayerService.currentSelectedAartiIndex);
        idle(AUDIO_MS + 200);
        assertEquals(1, AudioPlayerService.currentSelectedAartiIndex);
        assertFalse(PlayActivity.mp.isPlaying());
        assertEquals(View.VISIBLE, play.playButton.getVisibility());
        assertEquals(View.GONE, play.previousButton.getVisibility());
        assertEquals(View.GONE, play.nextButton.getVisibility());
    }

    @Test
    public void mantraCountsBeadsToTheChosenNumber() {
        PlaylistActivity playlist = openPlaylist();
        shortenMantra();
        // A first bead of a second, so that the count is seen at 1 before it moves on.
        PlaylistScreenOptionConstants.mantraWordTimeDiff.set(0, 1.0);
        PlayActivity play = pick(playlist, 3);
        // Pausing during the first bead freezes the bead timer, as the unchanged time after a
        // further second confirms.
        play.pauseButton.performClick();
        idle(0);
        assertTrue(PlayActivity.mp.isLooping());
        assertTrue(play.beads11.isSelected());
        assertEquals(View.GONE, play.seekbarLayout.getVisibility());
        assertEquals(View.VISIBLE, play.beadsTimerLayout.getVisibility());
        assertEquals("1", play.beadsCurrentCount.getText().toString());
        assertEquals("11", play.beadsTotalCount.getText().toString());
        String pausedAt = play.beadsCurrentTime.getText().toString();
        idle(1000);
        assertEquals(pausedAt, play.beadsCurrentTime.getText().toString());

        play.playButton.performClick();
        // The rest of the count runs at 0.05 s a bead, so that 21 beads finish well within
        // waitFor's 20-second limit.
        PlaylistScreenOptionConstants.mantraWordTimeDiff.set(0, 0.05);
        play.beads21.performClick();
        assertEquals(21, new AppPreferences(app).getBeadCount());
        assertTrue(play.beads21.isSelected());
        assertFalse(play.beads11.isSelected());
        // After 1.1 s more, the elapsed bead time reads one whole second.
        idle(1100);
        assertEquals("0:01", play.beadsCurrentTime.getText().toString());
        assertEquals("4:56", play.beadsTotalTime.getText().toString());

        // Once the count passes 11, that option is disabled and struck through because its target
        // is already behind, while 51 stays open.
        waitFor(() -> Integer.parseInt(play.beadsCurrentCount.getText().toString()) > 11);
        assertFalse(play.beads11.isEnabled());
        assertTrue((play.beads11.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(play.beads51.isEnabled());

        // At 21 beads the mantra stops, the bead timer hides, the options are enabled again and
        // next is disabled on the last item.
        waitFor(() -> play.playButton.getVisibility() == View.VISIBLE);
        assertEquals("21", play.beadsCurrentCount.getText().toString());
        assertFalse(PlayActivity.mp.isPlaying());
        assertEquals(View.GONE, play.beadsTimerLayout.getVisibility());
        assertTrue(play.beads11.isEnabled());
        assertEquals(View.VISIBLE, play.previousButton.getVisibility());
        assertFalse(play.nextButton.isEnabled());
    }

    // The rules the jobs rest on.

    @Test
    public void nextAndPreviousIndexFollowThePlayOption() {
        AppPreferences preferences = new AppPreferences(app);
        // The play screen holds the preferences that its static rules read.
        Robolectric.buildActivity(PlayActivity.class).create();
        // Rows are play options 1 to 3 and columns the current index 0 to 3, with -1 for no next.
        // With the screen opened at index 1, play-all gives -1 from 0 because the next item would
        // be the one it opened with, and from 3 it goes round to 0.
        int[][] nextByOption = {{1, 2, 3, -1}, {1, 2, 3, -1}, {-1, 2, 3, 0}};
        for (int option = 1; option <= 3; option++) {
            preferences.savePlayOption(option);
            preferences.saveAartiIndexWhenPlayScreenOpened(1);
            for (int current = 0; current < 4; current++) {
                assertEquals("option " + option + " after " + current, nextByOption[option - 1][current], stepFrom(current, true));
                // Previous is the current index minus one under every option, so from 0 it is -1.
                assertEquals(current - 1, stepFrom(current, false));
            }
        }
        preferences.savePlayOption(4);
        // Option 4 gives no next from index 0.
        assertEquals(-1, stepFrom(0, true));
    }

    /** Next or previous from an index, as the notification's buttons move it. */
    private static int stepFrom(int current, boolean next) {
        // The rules work on the shared static index, so the step is read back from it; they are
        // called here with null in place of a view.
        AudioPlayerService.currentSelectedAartiIndex = current;
        if (next) {
            PlayActivity.checkAndDisableNext(null);
        } else {
            PlayActivity.checkAndDisablePrevious(null);
        }
        return AudioPlayerService.currentSelectedAartiIndex;
    }

    @Test
    public void timerTextAndProgressWorkInWholeSeconds() {
        // Times are cut to whole seconds, so 999 ms is 0:00. Hours add a leading field with
        // unpadded minutes, so 3723 s gives 1:2:03.
        assertEquals("0:00", Utilities.milliSecondsToTimer(999));
        assertEquals("2:05", Utilities.milliSecondsToTimer(125000));
        assertEquals("1:2:03", Utilities.milliSecondsToTimer(3723000));
        assertEquals("10:00", Utilities.milliSecondsToTimer(600000));

        // Percentages also use whole seconds: 1500 and 3999 ms become 1 s and 3 s, giving 33. A
        // zero total gives 0.
        assertEquals(33, Utilities.getProgressPercentage(1500, 3999));
        assertEquals(100, Utilities.getProgressPercentage(5000, 5000));
        assertEquals(0, Utilities.getProgressPercentage(0, 0));

        // The reverse also cuts to whole seconds: 50 percent of 125 s is 62.5 s, kept as 62000 ms,
        // and 100 percent of 125999 ms gives 125000.
        assertEquals(62000, Utilities.progressToTimer(50, 125000));
        assertEquals(0, Utilities.progressToTimer(0, 125000));
        assertEquals(125000, Utilities.progressToTimer(100, 125999));
    }
}
