/*
 * Drives a sign-up screen where four text watchers track whether the phone, mail, code and
 * password fields hold acceptable input, and the register button is enabled only when all four
 * flags are true. Tapping the code button asks SMSSDK to send a verification code and starts a
 * worker thread that counts down sixty seconds through myHandler. Tapping register checks lengths
 * and then submits the code. SMSSDK results arrive through eventHandler and are forwarded to
 * myHandler as what 0; a confirmed code triggers a background register call and then a login,
 * after which the user is saved and the main screen opened. The SDK handler is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.norrolin.Manager.LR;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.R;
import com.norrolin.Manager.Utils.DataUtils;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;
import com.norrolin.Manager.bean.User;
import com.norrolin.Manager.library.FinishActivityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    @BindView(R.id.register_mail)
    public EditText textmail;
    @BindView(R.id.register_scode)
    public EditText textscode;
    @BindView(R.id.register_password)
    public EditText textpassword;
    @BindView(R.id.register_phone)
    public EditText textphone;
    @BindView(R.id.register_button)
    public Button registerButton;
    @BindView(R.id.getscode)
    public Button scode;

    @BindView(R.id.textserver)
    public TextView server;

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered with
     * SMSSDK.
     */
    private EventHandler eventHandler;

    /**
     * Validity flags, one per input field, each updated by that field's watcher; the register
     * button becomes clickable only when all four are true at once.
     */
    private boolean ismail;
    private boolean ispwd;
    private boolean isphone;
    private boolean isscode;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        FinishActivityManager.getManager().addActivity(this);

        // Binding must follow setContentView so the views exist, and must precede the watcher and
        // listener setup, which dereference the bound fields.
        ButterKnife.bind(this);

        // All flags start false and both buttons start unclickable, so nothing can be sent until
        // the user has typed valid input.
        isscode = false;
        ispwd = false;
        isphone = false;
        ismail = false;

        // Init edittext Watch
        initEdittextWatch();

        // Init sms
        eventHandler = new EventHandler() {
            // The callback's event, result code and payload are packed into arg1, arg2 and obj of
            // a what-0 message so that myHandler processes them on the thread it was created on,
            // where views may be touched.
            public void afterEvent(int event, int result, Object data) {
                Message msg = myHandler.obtainMessage(0);
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                myHandler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);

        scode.setClickable(false);
        registerButton.setClickable(false);

        initListener();
    }


    /**
     * Opens RuleTwoActivity when the textserver view is tapped.
     */
    public void initListener() {
        server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, RuleTwoActivity.class));
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void initEdittextWatch() {
        // PhoneNumber Watch
        TextWatcher phonewacher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The phone watcher also drives the code button: a valid number makes it clickable
                // and colored, anything else makes it unclickable and grey.
                if (HelperUtils.isPhoneNumberValid(s.toString()) && s.toString().length() > 0) {
                    scode.setClickable(true);
                    isphone = true;
                    scode.setBackground(getDrawable(R.drawable.button_scode));
                    scode.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                } else {
                    scode.setClickable(false);
                    isphone = false;
                    scode.setBackground(getDrawable(R.drawable.button_scode_gray));
                    scode.setTextColor(getApplicationContext().getResources().getColor(R.color.text_Grey));
                }
                if (isphone && ismail && isscode && ispwd) {
                    registerButton.setClickable(true);
                    registerButton.setBackground(getDrawable(R.drawable.loginblue));
                } else {
                    registerButton.setClickable(false);
                    registerButton.setBackground(getDrawable(R.drawable.logingray));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        textphone.addTextChangedListener(phonewacher);

        // Scode Watch
        TextWatcher scodewacher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Any non-empty code sets the flag here; the exact four-character rule is checked
                // only in Register.
                if (s.toString().length() > 0) {
                    isscode = true;
                } else {
                    isscode = false;
                }
                if (isphone && ismail && isscode && ispwd) {
                    registerButton.setClickable(true);
                    registerButton.setBackground(getDrawable(R.drawable.loginblue));
                } else {
                    registerButton.setClickable(false);
                    registerButton.setBackground(getDrawable(R.drawable.logingray));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        textscode.addTextChangedListener(scodewacher);

        // Mail Watch
        TextWatcher mailwacher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Both the email check and a non-empty length are required for the flag.
                if (HelperUtils.isEmail(s.toString()) && s.toString().length() > 0) {
                    ismail = true;
                } else {
                    ismail = false;
                }
                if (isphone && ismail && isscode && ispwd) {
                    registerButton.setClickable(true);
                    registerButton.setBackground(getDrawable(R.drawable.loginblue));
                } else {
                    registerButton.setClickable(false);
                    registerButton.setBackground(getDrawable(R.drawable.logingray));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        textmail.addTextChangedListener(mailwacher);


        TextWatcher pwdwacher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Any non-empty password sets the flag; the 6 to 16 length rule is enforced only
                // when register is tapped.
                if (s.toString().length() > 0) {
                    ispwd = true;
                } else {
                    ispwd = false;
                }
                if (isphone && ismail && isscode && ispwd) {
                    registerButton.setClickable(true);
                    registerButton.setBackground(getDrawable(R.drawable.loginblue));
                } else {
                    registerButton.setClickable(false);
                    registerButton.setBackground(getDrawable(R.drawable.logingray));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        textpassword.addTextChangedListener(pwdwacher);

    }

    // 返回
    public void Back(View view) {
        // Closes this screen without registering.
        finish();
    }

    // 发送验证码
    @SuppressLint("ResourceAsColor")
    public void sendScode(View view) {
        // Requests an SMS code for the number currently in the phone field; the outcome arrives
        // later through eventHandler as EVENT_GET_VERIFICATION_CODE.
        SMSSDK.getVerificationCode("86", textphone.getText().toString());

        // Countdown thread: sends one what-1 message per second carrying the seconds left, and
        // stops early once the activity is destroyed.
        new Thread() {
            @Override
            public void run() {
                int time = 60;
                for (int i = 0; i < time && !isDestroyed(); i++) {
                    Message msg = myHandler.obtainMessage(1);
                    // time - i gives 60 on the first pass and 1 on the last, so the label counts
                    // 60 down to 1 and never shows 0.
                    msg.arg1 = time - i;
                    myHandler.sendMessage(msg);
                    try {
                        // The button is re-greyed on the UI thread on every tick, because the
                        // phone watcher can make it clickable again if the number is edited during
                        // the countdown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scode.setClickable(false);
                                scode.setBackground(getDrawable(R.drawable.button_scode_gray));
                                scode.setTextColor(getApplicationContext().getResources().getColor(R.color.text_Grey));
                            }
                        });
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After the loop the button gets its active look back; the what-2 message posted
                // next runs after this on the main looper, resets the label and re-checks the
                // phone number, making the button grey and unclickable again if the number is no
                // longer valid.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scode.setBackground(getDrawable(R.drawable.button_scode));
                        scode.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                        scode.setClickable(true);
                    }
                });
                myHandler.sendEmptyMessage(2);
            }
        }.start();
    }


    /**
     * Created on the main thread during field initialization, so every message runs on the UI
     * thread: what 0 carries SMSSDK results, what 1 a countdown tick, what 2 the end of the
     * countdown.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {

        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    // Only completed results are acted on; any other result code goes to the error
                    // branch below.
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            Toast.makeText(RegisterActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            final String mail = textmail.getText().toString();
                            final String pwd = textpassword.getText().toString();
                            final String phone = textphone.getText().toString();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Login with the same mail and password runs only if
                                        // register returns errcode 200, and the user is built only
                                        // if login also returns 200.
                                        JSONObject jsonObject = DataUtils.register(phone, mail, pwd);
                                        if (jsonObject.getInt("errcode") == 200) {
                                            JSONObject loginjson = DataUtils.login(mail, pwd);
                                            if (loginjson.getInt("errcode") == 200) {
                                                JSONObject json = loginjson.getJSONObject("userData");
                                                String username = json.getString("userName");
                                                String usermail = json.getString("email");
                                                String userphone = json.getString("phone");
                                                String avatarUrl = json.getString("avatarUrl");
                                                // The password stored in User is the one typed into
                                                // the field, not a value taken from the login
                                                // response.
                                                User user = new User(avatarUrl,username, usermail, userphone,pwd);
                                                // The user is persisted through HelperUtils, also
                                                // passed to MainActivity as the "user" extra, and
                                                // this screen is then closed.
                                                HelperUtils.saveUser(RegisterActivity.this, user);
                                                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                                intent.putExtra("user",user);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } else {
                                            // Any register errcode other than 200 shows a toast,
                                            // posted to the UI thread because this code runs on
                                            // the worker thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showToast(RegisterActivity.this, "注册失败，用户已存在！");
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    } else {
                        // On failure the payload is cast to Throwable and its message parsed as
                        // JSON; the detail text is shown only when status is positive and detail
                        // is non-empty, and any cast or parse error is just printed.
                        try {
                            Throwable throwable = (Throwable) data;
                            throwable.printStackTrace();
                            JSONObject object = new JSONObject(throwable.getMessage());
                            String des = object.optString("detail");
                            int status = object.optInt("status");
                            if (status > 0 && !TextUtils.isEmpty(des)) {
                                Toast.makeText(RegisterActivity.this, des, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    // Writes the remaining seconds from arg1 into the button label, for example 60
                    // on the first tick.
                    scode.setText("重新发送(" + msg.arg1 + ")");
                    scode.setTextColor(getApplicationContext().getResources().getColor(R.color.text_Grey));
                    break;
                case 2:
                    scode.setText("获取验证码");
                    if (HelperUtils.isPhoneNumberValid(textphone.getText().toString())) {
                        scode.setClickable(true);
                        scode.setBackground(getDrawable(R.drawable.button_scode));
                        scode.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                    } else {
                        scode.setClickable(false);
                        scode.setBackground(getDrawable(R.drawable.button_scode_gray));
                        scode.setTextColor(getApplicationContext().getResources().getColor(R.color.text_Grey));
                    }
                    break;

            }
        }
    };

    // 校验后提交验证码
    public void Register(View view) {
        // The checks run in order, so only the first failing rule is reported: a 5-character
        // password shows the password toast even if the code is also wrong.
        String phone = textphone.getText().toString();
        String code = textscode.getText().toString();
        String password = textpassword.getText().toString();
        // Accepts 6 to 16 characters inclusive, so 16 passes and 17 fails.
        if (!(password.length() >= 6 && password.length() <= 16)) {
            Toast.makeText(this, "密码长度应在6-16位之间", Toast.LENGTH_SHORT).show();
        } else if (code == null || code.length() != 4) {
            Toast.makeText(this, "验证码长度不正确", Toast.LENGTH_SHORT).show();
        } else {
            SMSSDK.submitVerificationCode("86", phone, code);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is passed to hideKeyboard; every event is still
        // dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //调用方法判断是否需要隐藏键盘
            HelperUtils.hideKeyboard(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK callbacks from reaching this activity after it is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler);
    }
}
