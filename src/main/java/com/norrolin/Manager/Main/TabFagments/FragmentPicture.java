/*
 * Hosts the picture tab: a ViewPager with a TimeLineFragment page and a SceneFragment page, linked
 * to a sliding tab strip, plus a button that opens MainActivity's drawer. onCreateView binds the
 * views, then init builds the pages, the pager adapter and the status-bar tint, and initListener
 * wires the tab strip and the button. onDestroyView releases the bindings.
 */
package com.norrolin.Manager.Main.TabFagments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norrolin.Manager.Main.MainActivity;
import com.norrolin.Manager.Main.PictureFragment.MyPagerAdapter;
import com.norrolin.Manager.Main.PictureFragment.SceneFragment;
import com.norrolin.Manager.Main.PictureFragment.TimeLineFragment;
import com.norrolin.Manager.R;
import com.norrolin.Manager.library.PagerSlidingTabStrip;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

public class FragmentPicture extends Fragment{

    private View view;
    private Context mContext;
    @BindView(R.id.openmenu)
    public ImageButton imageButton;
    @BindView(R.id.tabs)
    public PagerSlidingTabStrip tabs;
    @BindView(R.id.pager)
    public ViewPager pager;
    private Unbinder unbinder;
    /**
     * Page order is fixed: index 0 is TimeLineFragment and index 1 is SceneFragment, and the pager
     * opens on index 0.
     */
    private ArrayList<Fragment> fragments;
    private SystemBarTintManager mTintManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_fragment_picture,container,false);
        mContext = getContext();
        unbinder = ButterKnife.bind(this,view);
        init();
        initListener();
        return view;
    }

    public void init(){
        fragments = new ArrayList<>();
        fragments.add(new TimeLineFragment());
        fragments.add(new SceneFragment());
        // Enables tinting of the host activity's status bar through SystemBarTintManager.
        mTintManager = new SystemBarTintManager(getActivity());
        mTintManager.setStatusBarTintEnabled(true);
        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle rather than the activity's.
        FragmentManager fm = getChildFragmentManager();
        pager.setAdapter(new MyPagerAdapter(fm,fragments));
        // Called after setAdapter so the strip has the pager's pages to build its tabs from.
        tabs.setViewPager(pager);
        // Converts 4 dp to pixels for the screen density; for example, density 2.0 gives 8 px
        // between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setCurrentItem(0);
    }

    public void initListener(){
        // Reselecting the tab that is already shown has no effect.
        tabs.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
            }
        });
        // Opens the host's drawer at the start edge; the host must be MainActivity for the cast to
        // succeed.
        imageButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
