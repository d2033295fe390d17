/*
 * Robolectric tests that drive the home screen and the audio result screen through their bound
 * views, each on a fresh MainActivity from TestSupport.startApp, which also makes every
 * ShadowMediaPlayer source 3500 ms long. pickAudio answers the chooser with a content Uri under
 * the test.files provider, so PathUtils turns it back into the temp file's path. The noise removal
 * tests run real work off the main thread and poll with idleUntil. The result screen tests skip
 * the home screen and navigate straight to it with fixed paths.
 */
package audio.noise.removal;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Picking audio, play/pause, removing noise and the audio result screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Sends the chooser's answer for file, as the picker's content Uri. */
    private static void pickAudio(MainActivity activity, HomeFragment home, File file) {
        Robolectric.setupContentProvider(TestSupport.FilesProvider.class, "test.files");
        home.binding.btnSelectMusic.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("audio/mpeg", chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        // Only the low 16 bits are compared, since a request sent from a fragment may carry extra
        // bits above them; the audio pick asks with code 1.
        assertEquals(1, chooser.requestCode & 0xffff);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.files" + file.getPath())));
        // Runs the result delivery and anything it posts before the assertions read the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingAudioShowsTheControlsAndPlaysIt() throws Exception {
        MainActivity activity = TestSupport.startApp(WRITE_EXTERNAL_STORAGE);
        HomeFragment home = TestSupport.currentFragment(activity);
        File first = folder.newFile("first.mp3");
        pickAudio(activity, home, first);

        assertEquals(View.VISIBLE, home.binding.lyControls.getVisibility());
        assertEquals(first.getPath(), home.selectedAudioFile);
        assertEquals(DataSource.toDataSource(first.getPath()), shadowOf(home.mMediaPlayer).getDataSource());
        assertTrue(home.mMediaPlayer.isPlaying());
        // 3500 ms of media: the seek bar counts whole seconds.
        assertEquals(3, home.binding.playerSeekbar.getMax());
        // Moving the looper clock 2100 ms is past the second whole second but short of the third,
        // so the bar must read 2, not 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(2, home.binding.playerSeekbar.getProgress());

        // A new pick releases the old player, playing or paused.
        MediaPlayer firstPlayer = home.mMediaPlayer;
        // The first player was still playing here, so its END state shows that the new pick
        // released a playing player.
        pickAudio(activity, home, folder.newFile("second.mp3"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
        MediaPlayer secondPlayer = home.mMediaPlayer;
        // Pauses the second player before the next pick, to cover the paused case.
        home.binding.btnPlayPause.performClick();
        pickAudio(activity, home, folder.newFile("third.mp3"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(secondPlayer).getState());
        assertTrue(home.mMediaPlayer.isPlaying());

        // Once the screen is left, no seek bar update of any pick is left running.
        SeekBar seekBar = home.binding.playerSeekbar;
        // Leaves the home screen; the test then writes its own values into the old seek bar, so
        // any update still posted would overwrite them within the two seconds.
        openResultScreen(activity);
        seekBar.setMax(100);
        seekBar.setProgress(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(100, seekBar.getProgress());
    }

    @Test
    public void playPauseTogglesPlaybackAndIcon() throws Exception {
        MainActivity activity = TestSupport.startApp(WRITE_EXTERNAL_STORAGE);
        HomeFragment home = TestSupport.currentFragment(activity);
        pickAudio(activity, home, folder.newFile("a.mp3"));

        home.binding.btnPlayPause.performClick();
        assertFalse(home.mMediaPlayer.isPlaying());
        // getCreatedFromResId tells which drawable resource the image came from, which is how the
        // play and pause icons are told apart.
        assertEquals(android.R.drawable.ic_media_play,
                shadowOf(home.binding.btnPlayPause.getDrawable()).getCreatedFromResId());
        home.binding.btnPlayPause.performClick();
        assertTrue(home.mMediaPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause,
                shadowOf(home.binding.btnPlayPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void removingNoiseSavesTheResultAndOpensTheResultScreen() throws Exception {
        MainActivity activity = TestSupport.startApp(WRITE_EXTERNAL_STORAGE);
        HomeFragment home = TestSupport.currentFragment(activity);
        // A real 3-second tone-plus-noise mp3, so this test needs ffmpeg and ffprobe installed on
        // the machine.
        File input = TestSupport.makeMedia(folder.newFile("noisy.mp3"), false);
        pickAudio(activity, home, input);

        // When the result can't be saved, the button reverts and the result screen stays closed.
        File inTheWay = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "NoiseRemoval");
        // A plain file at the output folder's path keeps the folder from being made; createNewFile
        // returning true shows nothing was there before.
        inTheWay.getParentFile().mkdirs();
        assertTrue(inTheWay.createNewFile());
        home.binding.btnRemoveNoise.performClick();
        // The work ends off the main thread, so the test polls until the button is enabled again,
        // which marks the end of the failed attempt.
        TestSupport.idleUntil(home.binding.btnRemoveNoise::isEnabled);
        assertEquals(R.id.FirstFragment, TestSupport.navController(activity).getCurrentDestination().getId());
        // Clears the way so the second attempt can make the folder.
        inTheWay.delete();

        home.binding.btnRemoveNoise.performClick();
        // Straight after the click the button is disabled, showing the work is under way.
        assertFalse(home.binding.btnRemoveNoise.isEnabled());
        TestSupport.idleUntil(() -> TestSupport.navController(activity).getCurrentDestination().getId()
                == R.id.SecondFragment);

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "NoiseRemoval").listFiles();
        assertEquals(1, saved.length);
        // Six digits, an underscore, two digits, a hyphen, six digits, then .mp3.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{6}_\\d{2}-\\d{6}\\.mp3"));
        // ffprobe must list exactly one stream, an mp3 audio one.
        assertEquals("mp3,audio\n", TestSupport.streams(saved[0].getPath()));
        // Differing bytes show the saved file is not a byte copy of the input.
        assertFalse(Arrays.equals(Files.readAllBytes(input.toPath()), Files.readAllBytes(saved[0].toPath())));
        // The result screen gets both paths as navigation arguments.
        Bundle arguments = TestSupport.currentFragment(activity).getArguments();
        assertEquals(input.getPath(), arguments.getString("original_path"));
        assertEquals(saved[0].getPath(), arguments.getString("result_path"));
    }

    @Test
    public void removingNoiseWithoutPermissionOrFileRunsNothing() throws Exception {
        MainActivity activity = TestSupport.startApp();
        HomeFragment home = TestSupport.currentFragment(activity);
        home.binding.btnRemoveNoise.performClick();
        // With nothing granted, the click asks for these three permissions in this order and
        // starts no work, so the button stays enabled.
        assertArrayEquals(new String[]{RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(home.binding.btnRemoveNoise.isEnabled());

        // Granted, but with no file picked: the tool fails and the button reverts.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        home.binding.btnRemoveNoise.performClick();
        // The worker posts the revert to the main thread: until its looper runs, the button stays busy.
        Thread.sleep(1000);
        assertFalse(home.binding.btnRemoveNoise.isEnabled());
        TestSupport.idleUntil(home.binding.btnRemoveNoise::isEnabled);
        // The revert restores the label as well as the enabled state.
        assertEquals(activity.getString(R.string.remove_noise), home.binding.btnRemoveNoise.getText());
        assertEquals(R.id.FirstFragment, TestSupport.navController(activity).getCurrentDestination().getId());
    }

    /**
     * The fixed paths name no real file; the shadow player still plays them because startApp's
     * media info provider answers every data source.
     */
    private static AudioResultFragment openResultScreen(MainActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("original_path", "/music/original.mp3");
        bundle.putString("result_path", "/music/result.mp3");
        TestSupport.navController(activity).navigate(R.id.action_FirstFragment_to_SecondFragment, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.currentFragment(activity);
    }

    @Test
    public void resultScreenSwitchesTracksAndShowsTheSavedPath() {
        // RECORD_AUDIO is granted up front, so the screen must ask for no permission.
        MainActivity activity = TestSupport.startApp(RECORD_AUDIO);
        AudioResultFragment result = openResultScreen(activity);

        assertEquals(DataSource.toDataSource("/music/result.mp3"), shadowOf(result.mMediaPlayer).getDataSource());
        assertTrue(result.mMediaPlayer.isPlaying());
        assertTrue(result.binding.btnPlayOriginal.isEnabled());
        assertFalse(result.binding.btnPlayResult.isEnabled());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Once the result has ended, the original button still switches to the original.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(result.mMediaPlayer.isPlaying());
        result.binding.btnPlayOriginal.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource("/music/original.mp3"), shadowOf(result.mMediaPlayer).getDataSource());
        assertTrue(result.mMediaPlayer.isPlaying());
        assertFalse(result.binding.btnPlayOriginal.isEnabled());
        assertTrue(result.binding.btnPlayResult.isEnabled());
        result.binding.btnPlayResult.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource("/music/result.mp3"), shadowOf(result.mMediaPlayer).getDataSource());

        // The download button must show the saved-to dialog naming the result path.
        TestSupport.assertSavedDialogCloses(result.binding.btnDownloadResult, "/music/result.mp3");
    }

    @Test
    public void resultScreenAsksForRecordAudioForTheVisualizer() {
        // Nothing granted: opening the result screen must ask for RECORD_AUDIO alone.
        MainActivity activity = TestSupport.startApp();
        openResultScreen(activity);
        assertArrayEquals(new String[]{RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
