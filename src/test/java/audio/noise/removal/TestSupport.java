/*
 * Helpers shared by the tests. startApp must come first in a test: it grants permissions, sets the
 * media info every ShadowMediaPlayer uses and builds MainActivity, whose nav host navController
 * and currentFragment then read. idleUntil joins worker threads with the paused main looper; run,
 * makeMedia and streams call ffmpeg and ffprobe as outside processes, so both must be on the
 * machine's path.
 */
package audio.noise.removal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part in the tests: granted permissions, media info for ShadowMediaPlayer, a content
 * provider, and media made with the machine's ffmpeg.
 */
public final class TestSupport {

    static MainActivity startApp(String... grantedPermissions) {
        // Granted before the activity is built, so the screens see the permissions from their
        // first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grantedPermissions);
        // A duration of 3500 ms and no preparation delay for any data source, so made-up paths
        // play like real files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3500, 0));
        // setup takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the start posted, such as showing the first destination.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static NavController navController(MainActivity activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T currentFragment(MainActivity activity) {
        // The nav host's primary navigation fragment is the screen now shown; the unchecked cast
        // lets callers assign it to the screen type they expect and throws ClassCastException at
        // that assignment if another screen is shown.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs the main looper's due tasks until condition holds, waiting for worker threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // idle runs only tasks due now, and the sleep gives worker threads time to post theirs;
        // 1200 rounds of 50 ms wait about a minute before failing.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Clicks button, expects the dialog that tells where path was saved, and closes it. */
    static void assertSavedDialogCloses(View button, String path) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message puts a line break between "Saved to " and the path.
        assertEquals("Saved to \n" + path, ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    static String run(String... command) throws IOException, InterruptedException {
        // Merging the error stream puts ffmpeg's messages into the output.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot stall on a full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        // The output is the assertion's message, so a nonzero exit code shows what the tool
        // printed.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** Makes a file with ffmpeg: a 440 Hz tone under pink noise, after a test pattern when video. */
    static File makeMedia(File file, boolean video) throws IOException, InterruptedException {
        // -nostdin keeps ffmpeg off the terminal's input, and -y lets it overwrite the empty file
        // TemporaryFolder already made.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        if (video) {
            // Three seconds of a 160x120 test pattern at 10 frames a second.
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=3"));
        }
        // The lavfi graph mixes a 3-second 440 Hz tone with pink noise at amplitude 0.3 and takes
        // its output from the pad labelled out0; the output's format and codecs follow the file's
        // extension.
        command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=3[tone];"
                + "anoisesrc=color=pink:amplitude=0.3:duration=3[noise];[tone][noise]amix[out0]", file.getPath()));
        run(command.toArray(new String[0]));
        return file;
    }

    /** The codec name and type of each stream, one "name,type" a line. */
    static String streams(String path) throws IOException, InterruptedException {
        // csv=p=0 drops the section name, so each line holds just the two fields, such as
        // "mp3,audio".
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name",
                "-of", "csv=p=0", path);
    }

    /** Answers every query with one row whose _data is the Uri's path, then the first argument. */
    public static class FilesProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getPath() + (args == null ? "" : "/" + args[0])});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
