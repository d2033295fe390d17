// Stand-in for the callback of the linc.com.library audio tool, which no registry serves.
package linc.com.library.callback;

import java.io.File;

/**
 * Callback that receives the file an audio operation has written.
 */
public interface OnFileComplete {
    void onComplete(File file);
}
