/*
 * Builds the two-tab home UI. It binds the bottom navigation menu and the ViewPager from the
 * activity layout, inflates the main and mine page layouts, and serves them through a fixed
 * two-page adapter. Page swipes and menu taps are synced both ways, so either control moves the
 * other. It also shows the exit confirmation dialog and starts the child profile editor on behalf
 * of the presenter.
 */
package com.solvilix.fairies.biz.home.thiz.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.ChildProfileEditActivity;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.cview.nv.BottomNavigationView;
import com.solvilix.fairies.common.mvp.SBMvpView;

public class HomeViewImpl extends SBMvpView implements HomeView {

    /**
     * The array's length sets the adapter's page count, so there are exactly two pages, at
     * positions 0 and 1.
     */
    private static final String[] TAB_TITLES = new String[]{"首页", "我的"};

    @BindView(R.id.g6)
    BottomNavigationView mBottomNavigationMenu;
    @BindView(R.id.fw)
    ViewPager mViewPager;

    private View mainPage;
    private View minePage;

    public HomeViewImpl(Activity activity) {
        super(activity);

        // Binding has to come first, because the pages inflated below use mViewPager as their
        // layout parent.
        ButterKnife.bind(this, activity.findViewById(R.id.f1));

        LayoutInflater inflater = LayoutInflater.from(activity);
        // With attachToRoot false, each page gets the ViewPager's layout params but is added to a
        // container only in instantiateItem.
        mainPage = inflater.inflate(R.layout.ci, mViewPager, false);
        minePage = inflater.inflate(R.layout.cj, mViewPager, false);

        PagerAdapter pagerAdapter = new HomePagerAdapter();
        // With only two pages, a limit of 2 keeps both pages attached once they are created.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This runs for swipes and also when the menu listener calls setCurrentItem for
                // the other page. Position 0 selects the main tab, and any other position selects
                // the mine tab.
                playClickSound();
                if (position == 0) {
                    mBottomNavigationMenu.selectMain();
                } else {
                    mBottomNavigationMenu.selectMine();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mBottomNavigationMenu.setListener(new BottomNavigationView.OnMenuSelectedListener() {
            @Override
            public void onMainSelected() {
                mViewPager.setCurrentItem(0);
            }

            @Override
            public void onMineSelected() {
                mViewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Any position other than 0 maps to the mine page.
     */
    private View getPage(int position) {
        return position == 0 ? mainPage : minePage;
    }

    @Override
    public View getMainPage() {
        return mainPage;
    }

    @Override
    public View getMinePage() {
        return minePage;
    }

    @Override
    public void showExitDialog() {
        AlertDialogFactory.createBuilder(getActivity())
                .setMessage(R.string.b5)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playClickSound();
                        dialog.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playClickSound();
                        // Finishing the activity leads to its onDestroy, which destroys the
                        // presenter and unregisters the purchase receiver.
                        getActivity().finish();
                    }
                })
                .setCancelable(true)
                .create().show();
    }

    @Override
    public void openProfileEdit() {
        Activity activity = getActivity();
        activity.startActivity(ChildProfileEditActivity.newIntent(activity, 1313));
    }

    private class HomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells the ViewPager that pages never move or disappear, so
            // notifyDataSetChanged keeps them in place.
            return POSITION_UNCHANGED;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned object is what isViewFromObject later compares, so returning the
            // wrapper that was added keeps the two consistent.
            View view = getPage(position);
            if (view != null) {
                // The child views wrap their page in a LoadingIndicator layout: add the wrapper.
                if (view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                container.addView(view);
            }
            return view;
        }
    }
}
