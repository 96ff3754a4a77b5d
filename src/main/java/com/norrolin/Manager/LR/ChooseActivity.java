/*
 * Signs the user in, either silently from the stored user or from the form. onCreate reads the
 * stored user and, when there is one, calls signIn with its mail and password at once. Otherwise
 * Login checks that neither field is empty before calling signIn. signIn runs the blocking
 * DataUtils.login on a new thread and handles the reply on the UI thread, since only that thread
 * may touch views. A reply with errcode 200 and a userData object is stored for the next start and
 * opens MainActivity. Any other reply shows the server's msg.
 */
package com.norrolin.Manager.LR;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.R;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;
import com.norrolin.Manager.bean.User;
import com.norrolin.Manager.library.FinishActivityManager;

import org.json.JSONObject;

/**
 * The launcher: the sign-in form, or, with a stored user, a silent sign-in that opens the main
 * screen.
 */
public class ChooseActivity extends AppCompatActivity {

    private EditText mail;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        // Registers this activity in the shared list kept by FinishActivityManager.
        FinishActivityManager.getManager().addActivity(this);
        mail = findViewById(R.id.login_mail);
        password = findViewById(R.id.login_password);
        User user = HelperUtils.getUser(this);
        if (user != null) {
            // The form is already on screen, so if the silent sign-in fails the user stays here
            // and can type instead.
            signIn(user.getMail(), user.getPassword());
        }
    }

    public void Login(View view) {
        String userMail = mail.getText().toString();
        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(userMail) || TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, getString(R.string.login_empty));
        } else {
            signIn(userMail, pwd);
        }
    }

    public void toRegister(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    private void signIn(final String userMail, final String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = DataUtils.login(userMail, pwd);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = json.optJSONObject("userData");
                        if (json.optInt("errcode") == 200 && data != null) {
                            User user = new User(data.optString("avatarUrl"), data.optString("userName"),
                                    data.optString("email"), data.optString("phone"), pwd);
                            HelperUtils.saveUser(ChooseActivity.this, user);
                            startActivity(new Intent(ChooseActivity.this, MainActivity.class).putExtra("user", user));
                            // Finishing removes the sign-in screen from the back stack, so Back on
                            // the main screen does not return here.
                            finish();
                        } else {
                            // When the server can't be reached, msg holds the exception text that
                            // DataUtils puts there.
                            ToastUtil.showToast(ChooseActivity.this, json.optString("msg"));
                        }
                    }
                });
            }
        }).start();
    }
}
