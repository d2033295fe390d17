// Stand-in for the loading button library's CircularProgressButton, which no registry serves.
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows, disabled and with a progress word, that its work is under way.
 */
public class CircularProgressButton extends Button {

    private CharSequence idleText;
    private boolean idleEnabled;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        idleText = getText();
        idleEnabled = isEnabled();
        setEnabled(false);
        setText("Working…");
    }

    public void revertAnimation() {
        if (idleText != null) {
            setText(idleText);
            setEnabled(idleEnabled);
        }
    }
}
