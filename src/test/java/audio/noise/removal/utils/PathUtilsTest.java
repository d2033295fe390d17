/*
 * Checks PathUtils.getPath on each kind of Uri it handles. FilesProvider is registered under the
 * downloads, media and test.files authorities, so every _data query answers with the queried Uri's
 * path, plus the first selection argument when there is one.
 */
package audio.noise.removal.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import audio.noise.removal.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {

    private static String path(String authority, String documentId) {
        return PathUtils.getPath(RuntimeEnvironment.getApplication(),
                DocumentsContract.buildDocumentUri(authority, documentId));
    }

    @Test
    public void resolvesEachKindOfPickedUri() {
        for (String authority : new String[]{"downloads", "media", "test.files"}) {
            Robolectric.setupContentProvider(TestSupport.FilesProvider.class, authority);
        }
        Context context = RuntimeEnvironment.getApplication();

        assertEquals("/sdcard/a.mp3", PathUtils.getPath(context, Uri.parse("file:///sdcard/a.mp3")));
        assertEquals(Environment.getExternalStorageDirectory() + "/Music/a.mp3",
                path("com.android.externalstorage.documents", "primary:Music/a.mp3"));
        assertEquals("/storage/emulated/0/Download/a.mp4",
                path("com.android.providers.downloads.documents", "raw:/storage/emulated/0/Download/a.mp4"));
        assertEquals("/public_downloads/5", path("com.android.providers.downloads.documents", "5"));
        // audio:12 queries MediaStore's external audio Uri with 12 as the _id argument, which
        // FilesProvider appends to the path.
        assertEquals("/external/audio/media/12", path("com.android.providers.media.documents", "audio:12"));
        assertEquals("/external/video/media/7", path("com.android.providers.media.documents", "video:7"));
        assertEquals("/music/a.mp3", PathUtils.getPath(context, Uri.parse("content://test.files/music/a.mp3")));
    }
}
