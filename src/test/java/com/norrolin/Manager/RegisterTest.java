/*
 * Robolectric tests of RegisterActivity and the terms screen. fill opens the form and asks for a
 * code. It reads the code that the SMS stub logs under the tag SMSSDK, answers with that code or a
 * wrong one, and presses register. The tests check a successful registration, refusals for a wrong
 * code, an existing mail and bad field lengths, and also the phone and mail validators of
 * HelperUtils.
 */
package com.norrolin.Manager;

import android.content.Intent;
import android.widget.EditText;

import com.norrolin.Manager.LR.RegisterActivity;
import com.norrolin.Manager.LR.RuleTwoActivity;
import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestSupport {

    private RegisterActivity activity;

    /** Fills the form, asks for a code and answers the code that the SMS service logged. */
    private void fill(String phone, String mail, String pwd, boolean rightCode) throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone)).setText(phone);
        // Asserting that the button is clickable makes a disabled button fail here, instead of the
        // wait below timing out.
        assertTrue(activity.findViewById(R.id.getscode).isClickable());
        activity.findViewById(R.id.getscode).performClick();
        // The stub reports the sent code from its own thread, so the toast comes later and the
        // test polls for it.
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        String message = sms.get(sms.size() - 1).msg;
        // The stub ends each log line with the 4-digit code, for example "+86 13912345678: code
        // 0427" gives "0427".
        String code = message.substring(message.length() - 4);
        // A wrong code of the same length: "0000", or "1111" if the real code is "0000", so it
        // never matches. A 4-digit answer passes the length check and reaches the SMS service.
        String wrong = "0000".equals(code) ? "1111" : "0000";
        ((EditText) activity.findViewById(R.id.register_scode)).setText(rightCode ? code : wrong);
        ((EditText) activity.findViewById(R.id.register_mail)).setText(mail);
        ((EditText) activity.findViewById(R.id.register_password)).setText(pwd);
        assertTrue(activity.findViewById(R.id.register_button).isClickable());
        activity.findViewById(R.id.register_button).performClick();
    }

    @Test
    public void rightCodeRegistersSignsInAndOpensMain() throws Exception {
        fill("13912345678", "sun@example.com", "secret4", true);
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sun@example.com", HelperUtils.getUser(app).getMail());
        // A login with the new mail and password succeeding shows the account was created on the
        // server, not only stored on the device.
        assertEquals(200, DataUtils.login("sun@example.com", "secret4").getInt("errcode"));
    }

    @Test
    public void wrongCodeExistingUserAndBadLengthsAreRefused() throws Exception {
        fill("13912345679", "qian@example.com", "secret5", false);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A 404 from login shows that a wrong code creates no account.
        assertEquals(404, DataUtils.login("qian@example.com", "secret5").getInt("errcode"));

        // Creates the account through DataUtils first, so the form later registers a mail that
        // already exists.
        DataUtils.register("13700000000", "zhou@example.com", "other1");
        fill("13912345670", "zhou@example.com", "secret6", true);
        waitFor(() -> "注册失败，用户已存在！".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.register_password)).setText("12345");
        activity.findViewById(R.id.register_button).performClick();
        assertEquals("密码长度应在6-16位之间", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.register_password)).setText("123456");
        ((EditText) activity.findViewById(R.id.register_scode)).setText("123");
        activity.findViewById(R.id.register_button).performClick();
        assertEquals("验证码长度不正确", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts started another screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void termsOpenFromRegisterScreenAndGoBack() {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.findViewById(R.id.textserver).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuleTwoActivity.class.getName(), next.getComponent().getClassName());
        RuleTwoActivity terms = Robolectric.buildActivity(RuleTwoActivity.class, next).setup().get();
        assertEquals(terms.getString(R.string.terms), ((android.widget.TextView) terms.findViewById(R.id.terms)).getText().toString());
        // Passes null as the view. The terms screen must then be finishing.
        terms.Back(null);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void phoneAndMailRules() {
        // As asserted, a valid phone is 11 digits starting with 1. Ten digits, a leading 2 or a
        // letter are refused.
        assertTrue(HelperUtils.isPhoneNumberValid("13912345678"));
        assertFalse(HelperUtils.isPhoneNumberValid("1391234567"));
        assertFalse(HelperUtils.isPhoneNumberValid("23912345678"));
        assertFalse(HelperUtils.isPhoneNumberValid("1391234567a"));
        // A mail address needs a dot in its domain and no spaces.
        assertTrue(HelperUtils.isEmail("a.b@example.com"));
        assertFalse(HelperUtils.isEmail("a.b@example"));
        assertFalse(HelperUtils.isEmail("a b@example.com"));
    }
}
