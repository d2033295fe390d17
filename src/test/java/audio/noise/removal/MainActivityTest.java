/*
 * Starts the app with no permissions and checks the first screen: the toolbar is the action bar
 * showing the app name, the banner ad view is shown, and the home screen shows its three buttons
 * while the player controls stay gone until audio is picked.
 */
package audio.noise.removal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheToolbarTheBannerAndTheHomeScreen() {
        MainActivity activity = TestSupport.startApp();

        // As the action bar, the toolbar shows the activity's title.
        assertEquals(activity.getString(R.string.app_name),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        HomeFragment home = TestSupport.currentFragment(activity);
        assertTrue(home.binding.btnSelectMusic.isShown());
        assertTrue(home.binding.btnSelectVideo.isShown());
        assertTrue(home.binding.btnRemoveNoise.isShown());
        assertEquals(View.GONE, home.binding.lyControls.getVisibility());
    }
}
