/*
 * Checks that a plain launch lands on FirstActivity with its three entry choices visible: the
 * welcome image, the shop link image and the language switch.
 */
package googlecom.codelab.meera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import googlecom.codelab.meera.activities.FirstActivity;

public class LauncherTest extends AppDriver {

    @Test
    public void launcherOpensFirstActivityWithItsChoices() throws Exception {
        launch();
        assertTrue(current instanceof FirstActivity);
        for (String id : new String[]{"toWelcomeImageView", "toLinkImageView", "langSwitch"})
            assertEquals(View.VISIBLE, view(id).getVisibility());
    }
}
