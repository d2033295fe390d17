package audio.noise.removal.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog of the app: a spinning progress bar beside a message.
 */
public class CustomProgress {

    private static CustomProgress instance;
    private ProgressDialog dialog;

    public static CustomProgress getInstance() {
        if (instance == null) {
            instance = new CustomProgress();
        }
        return instance;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        dialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
