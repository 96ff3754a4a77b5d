/*
 * A Robolectric test that launches ChooseActivity with no stored user. It expects the mail and
 * password fields and the sign-in button to be visible and no other screen to start.
 */
package com.norrolin.Manager;

import android.view.View;

import com.norrolin.Manager.LR.ChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestSupport {

    @Test
    public void launcherWithoutStoredUserShowsSignInForm() throws Exception {
        ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_mail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_password).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
