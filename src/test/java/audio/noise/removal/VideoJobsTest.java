/*
 * Robolectric tests of picking a video and of the video result screen, whose work runs on a worker
 * thread behind a ProgressDialog. process opens the screen by navigation and waits until that
 * dialog closes; the tests then read the screen's fields (outputVideoPath, outputDir, player,
 * mediaSource). Inputs come from TestSupport.makeMedia, so ffmpeg and ffprobe must be installed;
 * the failure cases use a path with quotes and a file that holds only text.
 */
package audio.noise.removal;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking a video, and the video result screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickingAVideoOpensTheVideoResultScreen() throws Exception {
        MainActivity activity = TestSupport.startApp(WRITE_EXTERNAL_STORAGE);
        HomeFragment home = TestSupport.currentFragment(activity);
        home.binding.btnSelectVideo.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("video/*", chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        assertEquals(2, chooser.requestCode & 0xffff);

        // A reply without a data Uri must show a toast and stay on the home screen.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed to select video", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.FirstFragment, TestSupport.navController(activity).getCurrentDestination().getId());

        home.binding.btnSelectVideo.performClick();
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // For a raw: download document PathUtils returns the text after raw:, so this Uri needs no
        // provider.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:/movies/a.mp4")));
        shadowOf(Looper.getMainLooper()).idle();
        VideoResultFragment result = TestSupport.currentFragment(activity);
        assertEquals("/movies/a.mp4", result.getArguments().getString("video_path"));
        // Waiting for the progress dialog to close lets the screen's work end inside this test.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing());
    }

    /** Opens the video result screen on path. */
    private static void open(MainActivity activity, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", path);
        TestSupport.navController(activity).navigate(R.id.action_FirstFragment_to_videoResultFragment, bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the video result screen on path and waits until its progress dialog is gone. */
    private static VideoResultFragment process(MainActivity activity, String path) throws Exception {
        open(activity, path);
        // The latest dialog shown is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Makes sure the dialog waited on is the progress dialog and not another one.
        assertTrue(progress instanceof ProgressDialog);
        TestSupport.idleUntil(() -> !progress.isShowing());
        return TestSupport.currentFragment(activity);
    }

    private static String playing(VideoResultFragment result) {
        // Checks that the view shows the screen's current player, then gives the path of the media
        // item loaded for it.
        assertSame(result.player, result.binding.videoPlayerView.getPlayer());
        return result.mediaSource.getMediaItem().playbackProperties.uri.getPath();
    }

    @Test
    public void videoResultReplacesTheSoundPlaysSwitchesAndSaves() throws Exception {
        MainActivity activity = TestSupport.startApp();
        // A 3-second test pattern with tone and noise audio.
        File input = TestSupport.makeMedia(folder.newFile("noisy.mp4"), true);
        VideoResultFragment result = process(activity, input.getPath());

        File output = new File(result.outputVideoPath);
        // An empty directory name gives the public storage root, so the output folder must be
        // NoiseRemoval directly below it.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(""), "NoiseRemoval"), output.getParentFile());
        // The photo-free pattern is video_, six digits, an underscore, two digits, a hyphen, six
        // digits and .mp4.
        assertTrue(output.getName(), output.getName().matches("video_\\d{6}_\\d{2}-\\d{6}\\.mp4"));
        // The saved file must hold an h264 video stream followed by an aac audio stream.
        assertEquals("h264,video\naac,audio\n", TestSupport.streams(output.getPath()));
        assertEquals(output.getPath(), playing(result));
        assertTrue(result.binding.btnPlayOriginal.isEnabled());
        assertFalse(result.binding.btnPlayResult.isEnabled());

        // The paused result's player is stopped and released when the original is asked for.
        SimpleExoPlayer resultPlayer = result.player;
        // Pauses first, so the release is checked on a paused player.
        resultPlayer.setPlayWhenReady(false);
        result.binding.btnPlayOriginal.performClick();
        // A stopped and released ExoPlayer reports STATE_IDLE.
        assertEquals(Player.STATE_IDLE, resultPlayer.getPlaybackState());
        assertEquals(input.getPath(), playing(result));
        assertFalse(result.binding.btnPlayOriginal.isEnabled());
        assertTrue(result.binding.btnPlayResult.isEnabled());

        TestSupport.assertSavedDialogCloses(result.binding.btnSaveResult, output.getPath());

        // Leaving the screen releases its player.
        SimpleExoPlayer originalPlayer = result.player;
        TestSupport.navController(activity).popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Player.STATE_IDLE, originalPlayer.getPlaybackState());
    }

    @Test
    public void failuresHideTheProgressAndRunNothingFurther() throws Exception {
        MainActivity activity = TestSupport.startApp();
        // A path with an apostrophe and double quotes that names no file: the work must fail and
        // leave the output folder empty.
        VideoResultFragment result = process(activity, folder.getRoot() + "/it's a \"video\".mp4");
        assertEquals(0, new File(result.outputDir).list().length);

        TestSupport.navController(activity).popBackStack();
        File unreadable = folder.newFile("unreadable.mp4");
        // Holds text, not media, so the work must fail.
        Files.write(unreadable.toPath(), "not a video".getBytes());
        result = process(activity, unreadable.getPath());
        // A failed job leaves outputVideoPath null.
        assertNull(result.outputVideoPath);
        assertEquals(0, new File(result.outputDir).list().length);

        // Leaving the screen while it works ends the work without a crash.
        TestSupport.navController(activity).popBackStack();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread, since a crash on a worker thread would not fail the
        // test by itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        open(activity, unreadable.getPath());
        // Leaves at once, while the screen's work is still running.
        TestSupport.navController(activity).popBackStack();
        // Waits until no thread has a VideoResultFragment frame on its stack, meaning its work has
        // ended.
        TestSupport.idleUntil(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains("VideoResultFragment")));
        // Restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(Collections.emptyList(), crashes);
    }
}
