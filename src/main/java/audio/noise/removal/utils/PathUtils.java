package audio.noise.removal.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked file into the file path that MediaPlayer, AudioTool and ffmpeg open.
 */
public class PathUtils {

    /**
     * Document Uris of the external storage, downloads and media providers are resolved by their
     * document id, other content Uris by their _data column and file Uris by their path.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:Music/a.mp3" names a file below the external storage folder.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            String id = DocumentsContract.getDocumentId(uri);
            if (id.startsWith("raw:")) {
                return id.substring("raw:".length());
            }
            return getDataColumn(context, ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // "audio:12" or "video:7": the table, then the row's _id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        }
        return null;
    }
}
