/*
 * Callback reporting one of two outcomes: success with no data, or failure with a message.
 */
package linc.com.library.callback;

public interface OnFFmpegComplete {
    void onSuccess();
    void onFailure(String message);

}
