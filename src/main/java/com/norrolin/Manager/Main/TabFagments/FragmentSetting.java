/*
 * Settings tab that shows the stored user's name and mail, with a logout action, a photo-backup
 * switch, a cache switch and several entries that only show a toast. The photo-backup state is
 * read through HelperUtils when the view is created and saved back on each change. It is also
 * passed to the host through PicBackup.process as "true" or "false". Turning backup on needs
 * storage permission; if it is missing, the switch turns on only after onRequestPermissionsResult
 * reports a grant. onAttach requires the host to implement PicBackup.
 */
package com.norrolin.Manager.Main.TabFagments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norrolin.Manager.LR.ChooseActivity;
import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.R;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;
import com.norrolin.Manager.bean.User;

public class FragmentSetting extends Fragment {

    @BindView(R.id.logout)
    public Button logout;
    @BindView(R.id.username)
    public TextView username;
    @BindView(R.id.usermail)
    public TextView usermail;
    @BindView(R.id.servicePhone)
    public LinearLayout service;
    @BindView(R.id.upgrade)
    public Button upgrade;
    @BindView(R.id.suggestback)
    public LinearLayout suggsetBack;
    @BindView(R.id.clearCache)
    public LinearLayout clearCache;
    @BindView(R.id.setlanguage)
    public LinearLayout setLanguage;
    @BindView(R.id.openmenu)
    public ImageButton imageButton;
    @BindView(R.id.switch_picture_backup)
    public Switch pictureSwitch;
    @BindView(R.id.switch_hc)
    public Switch hcSwitch;
    @BindView(R.id.picturelinear)
    public LinearLayout pictureLinear;
    @BindView(R.id.cachelinear)
    public LinearLayout cacheLinear;

    private Context mContext;
    private View view;
    private Unbinder unbinder;
    /**
     * Read once in onCreateView and used only to fill the name and mail fields.
     */
    private User user;
    /**
     * Assigned in onAttach; attaching to a host that lacks PicBackup throws, so an attached
     * fragment always has it.
     */
    private PicBackup listterner;
    /**
     * Mirrors pictureSwitch and is saved through HelperUtils.saveSwitch on every change.
     */
    private boolean ispic;
    /**
     * Mirrors hcSwitch only; it is not saved, so it resets to false each time the view is created.
     */
    private boolean ishc;
    /**
     * Tags the storage request so onRequestPermissionsResult can match its result.
     */
    private static final int REQUEST_PERMISSION_CODE4 = 404;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_fragment_setting,container,false);
        // The context comes from the inflated view; it is used for toasts, stored settings and
        // permission checks.
        mContext = view.getContext();
        unbinder = ButterKnife.bind(this,view);
        user = HelperUtils.getUser(mContext);
        ispic = false;
        ishc = false;
        initView();
        initListener();
        // Restores the saved photo-backup state, so the switch reflects the last choice when the
        // view is created again.
        if(HelperUtils.getSwitch(mContext)){
            pictureSwitch.setChecked(true);
            ispic = true;
        }else {
            pictureSwitch.setChecked(false);
            ispic = false;
        }
        return view;
    }

    public void initView(){
        // Shortens the username with HelperUtils.subStringCN, using a limit of 12, before display.
        username.setText(HelperUtils.subStringCN(user.getUsername(),12));
        usermail.setText(user.getMail());
    }

    public void initListener(){
        imageButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
        );
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Deletes the stored user, opens ChooseActivity, then finishes the host so Back
               // does not return to this screen.
               HelperUtils.deleteUser(mContext);
                Intent intent = new Intent(mContext, ChooseActivity.class);
                startActivity(intent);
                ((MainActivity) getActivity()).finish();
            }
        });
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ToastUtil.showToast(mContext,"客服电话：12345678900");
            }
        });
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ToastUtil.showToast(mContext,"暂不支持会员升级！");
            }
        });
        suggsetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ToastUtil.showToast(mContext,"功能完善中！");
            }
        });
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ToastUtil.showToast(mContext,"功能完善中！");
            }
        });
        setLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ToastUtil.showToast(mContext,"功能完善中！");
            }
        });
        pictureLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Turning backup off needs no permission: it clears the switch, saves false and
               // notifies the host with "false".
               if(pictureSwitch.isChecked()){
                   pictureSwitch.setChecked(false);
                   ispic = false;
                   HelperUtils.saveSwitch(mContext, ispic);
                   listterner.process("false");
               }else {
                   // With the permission granted, backup turns on at once. Otherwise the switch
                   // stays off until the permission result arrives.
                   if(checkPermmissions()) {
                       pictureSwitch.setChecked(true);
                       ispic = true;
                       HelperUtils.saveSwitch(mContext, ispic);
                       listterner.process("true");
                   }else {
                       // Uses the fragment's own requestPermissions, so the result is delivered to
                       // this fragment's onRequestPermissionsResult.
                       requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE4);
                   }
               }
            }
        });
        cacheLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the switch and ishc; nothing is saved or sent to the host, and the
                // toast appears in both directions.
                if(hcSwitch.isChecked()){
                    hcSwitch.setChecked(false);
                    ishc = false;
                }else {
                    hcSwitch.setChecked(true);
                    ishc = true;
                }
               ToastUtil.showToast(mContext,"功能完善中！");
            }
        });
    }

    private boolean checkPermmissions(){
        // Returns true only when the permission is granted; any other result counts as missing.
        return ContextCompat.checkSelfPermission(mContext,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        switch (requestCode){
            case REQUEST_PERMISSION_CODE4:
                // An empty result (request interrupted) counts as not granted
                boolean isCancel = grantResults.length == 0;
                // Any single denial cancels the whole request; for example, results of granted and
                // denied together give isCancel true.
                for(int result : grantResults){
                    if(result != PackageManager.PERMISSION_GRANTED){
                        isCancel = true;
                        break;
                    }
                }
                if(isCancel){
                    ToastUtil.showToast(mContext,"相册备份需要获取存储权限方能正常使用！");
                }else {

                    // Repeats the click handler's enabling steps: checks the switch, saves true
                    // and notifies the host.
                    pictureSwitch.setChecked(true);
                    ispic = true;
                    HelperUtils.saveSwitch(mContext, ispic);
                    listterner.process("true");
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host's type is checked at attach time, so a host without PicBackup fails here rather
        // than on the first switch tap.
        if(activity instanceof PicBackup){
            listterner = (PicBackup) activity;
        }else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Callback the host implements to learn the photo-backup choice, always given as the string
     * "true" or "false".
     */
    public interface PicBackup {
        public void process(String option);
    }
}
