/*
 * Robolectric tests of sign-in on ChooseActivity. A stored user goes straight to MainActivity.
 * Mail and password typed into the form open MainActivity and store the user. A wrong password, an
 * unknown mail or an empty field keeps the form and stores nothing. The tests that use the form
 * delete the stored user first so that the form is shown.
 */
package com.norrolin.Manager;

import android.content.Intent;
import android.widget.EditText;

import com.norrolin.Manager.LR.ChooseActivity;
import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestSupport {

    private ChooseActivity signIn(String mail, String pwd) {
        ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_mail)).setText(mail);
        ((EditText) activity.findViewById(R.id.login_password)).setText(pwd);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void storedUserSignsInAgainAndOpensMain() throws Exception {
        signedIn("li@example.com", "secret1");
        // Only creating the activity is needed: with a user stored it signs in and moves on
        // without the form.
        ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("li", ((User) next.getSerializableExtra("user")).getUsername());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeredMailAndPasswordOpenMainAndSaveUser() throws Exception {
        signedIn("wang@example.com", "secret2");
        // Removes the user that signedIn stored, so the launch shows the form instead of signing
        // in by itself.
        HelperUtils.deleteUser(app);
        ChooseActivity activity = signIn("wang@example.com", "secret2");
        // The activity finishing marks that sign-in succeeded.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wang@example.com", ((User) next.getSerializableExtra("user")).getMail());
        assertEquals("secret2", HelperUtils.getUser(app).getPassword());
    }

    @Test
    public void wrongPasswordUnknownMailAndEmptyFieldStayOnForm() throws Exception {
        signedIn("zhao@example.com", "secret3");
        HelperUtils.deleteUser(app);

        signIn("zhao@example.com", "wrong-pwd");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        signIn("nobody@example.com", "secret3");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // An empty password is refused before any request, so the toast is read with no wait.
        ChooseActivity activity = signIn("zhao@example.com", "");
        assertEquals(activity.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(app).getNextStartedActivity());
        // After the failures no user is stored.
        assertNull(HelperUtils.getUser(app));
    }
}
