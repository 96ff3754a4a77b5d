/*
 * Builds the side drawer menu. On view creation it loads the stored user, fills the header with
 * the avatar, the shortened name and the mail, and fills the list with one MenuItem per entry of
 * the item_name string array. Each entry is paired by index with icon ids from two typed arrays. A
 * tap on a row moves the highlight in MenuItemAdapter, closes the host's drawer and asks
 * MainActivity to switch to the page with the same index. View fields are bound in onCreateView
 * and released in onDestroyView, so they can only be used between those two calls.
 */
package com.norrolin.Manager.Main.Menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.R;
import com.norrolin.Manager.Utils.HelperUtils;
import com.norrolin.Manager.Utils.ToastUtil;
import com.norrolin.Manager.bean.User;
import com.norrolin.Manager.library.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentMenu extends Fragment{

    private Unbinder unbinder;
    private MenuItemAdapter adapter;
    private List<MenuItem> listMenu;//菜单列表
    private View view;
    private Context mContext;
    private User user;

    @BindView(R.id.menu_list_view)
    public ListView listView;
    @BindView(R.id.username)
    public TextView username;
    @BindView(R.id.mail)
    public TextView usermail;
    @BindView(R.id.headimage)
    public MyImageView headimage;
    @BindView(R.id.upgrade)
    public Button upgrade;

    String TAG="Flash";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to
        // container itself.
        view = inflater.inflate(R.layout.fragment_menu, container, false);
        mContext = getContext();
        // Must run before initMenu and clickEvents, since both of them use the bound view fields.
        unbinder = ButterKnife.bind(this,view);
        // The header shows this snapshot of the user, which is read again only when the view is
        // created again.
        user = HelperUtils.getUser(mContext);

        //先removeDivider，后setAdapter
        listView.setDivider(null);
        initMenu();

        clickEvents();
        return view;
    }

    @SuppressLint("ResourceType")
    private void initMenu() {
        //设置用户头像
        if(user.getHeadimageUrl() != null && !"".equals(user.getHeadimageUrl())) {
            headimage.setImageURL(user.getHeadimageUrl());
        }
        //用户名
        username.setText(HelperUtils.subStringCN(user.getUsername(), 12));

        //邮箱
        usermail.setText(user.getMail());

        // 此处列表项的顺序必须和 strings.xml中item_name中的顺序保持一致
        listMenu = new ArrayList<>();

        // The length of names sets the entry count, and index i picks the text, the selected icon
        // and the unselected icon, so the three arrays must stay in the same order.
        String names[] = getResources().getStringArray(R.array.item_name);
        TypedArray ic_selected = getResources().obtainTypedArray(R.array.item_select);
        TypedArray ic_unselect = getResources().obtainTypedArray(R.array.item_unselect);

        for (int i = 0; i < names.length; i++) {
            MenuItem menuItem = new MenuItem(names[i],
                    ic_selected.getResourceId(i,0),
                    ic_unselect.getResourceId(i,0));
            listMenu.add(menuItem);
        }
        // Each TypedArray must be recycled once its ids are read; the int ids already copied into
        // each MenuItem stay valid.
        ic_selected.recycle();
        ic_unselect.recycle();

        //适配器，绑定MenuItemAdapter
        adapter = new MenuItemAdapter(getActivity(),R.layout.item_menu_list,listMenu);
        listView.setAdapter(adapter);
    }

    public void clickEvents(){
        //列表监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is also the page index passed to switchFragment, so the menu
                // order and the page order in MainActivity must match.
                adapter.changeSelected(i);  //刷新列表

                // The cast needs the host activity to be MainActivity; any other host throws
                // ClassCastException.
                MainActivity activity = (MainActivity) getActivity();
                DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(Gravity.START);     //关闭滑动菜单
                activity.switchFragment(i);                 //切换主页面

            }
        });

        //会员升级
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upgrade button only shows a notice.
                ToastUtil.showToast("暂不支持会员升级！");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null, so callbacks must not touch them.
        unbinder.unbind();
    }
}
