/*
 * Coordinates the two home pages. On create it builds one presenter for the main page and one for
 * the mine page, binds each to a page view taken from the home view, and registers on the event
 * bus. refresh() reloads both pages directly for a guest. For a logged-in user it first fetches
 * the family, and a family without a child sends the user to profile editing. Login, logout and
 * child-creation events refresh the affected pages. onDestroy unregisters and destroys both
 * children, after which the public methods and event handlers do nothing.
 */
package com.solvilix.fairies.biz.home.thiz.presenter;

import com.solvilix.fairies.biz.home.main.model.MainModelImpl;
import com.solvilix.fairies.biz.home.main.presenter.MainPresenter;
import com.solvilix.fairies.biz.home.main.presenter.MainPresenterImpl;
import com.solvilix.fairies.biz.home.main.view.MainView;
import com.solvilix.fairies.biz.home.main.view.MainViewImpl;
import com.solvilix.fairies.biz.home.mine.model.MineModelImpl;
import com.solvilix.fairies.biz.home.mine.presenter.MineContract;
import com.solvilix.fairies.biz.home.mine.presenter.MinePresenter;
import com.solvilix.fairies.biz.home.mine.view.MineView;
import com.solvilix.fairies.biz.home.mine.view.MineViewImpl;
import com.solvilix.fairies.biz.home.thiz.model.HomeModel;
import com.solvilix.fairies.biz.home.thiz.view.HomeView;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.event.ChildCreateEvent;
import com.solvilix.fairies.common.event.LoginEvent;
import com.solvilix.fairies.common.event.LogoutEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.action.NotFoundAction;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.utlis.EventBusUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenterImpl extends SBMvpPresenter<HomeModel, HomeView>
        implements HomePresenter {

    /**
     * The base view cast to HomeView, set in onCreate and cleared in onDestroy. Async callbacks
     * test it for null to tell that the presenter was destroyed.
     */
    private HomeView view;

    private MainPresenter mainPresenter;
    private MineContract minePresenter;

    @Override
    protected void onCreate() {
        view = getView(HomeView.class);

        // Each child gets its view, model and host before create(), and shares this presenter's
        // host.
        mainPresenter = new MainPresenterImpl();
        MainView mainView = createView(MainViewImpl.class);
        // Binds the child view to the page layout that HomeView inflated, so both child presenters
        // draw inside the home ViewPager.
        mainView.initView(view.getMainPage());
        mainPresenter.setView(mainView);
        mainPresenter.setModel(createModel(MainModelImpl.class));
        mainPresenter.setHost(getHost());
        mainPresenter.create();

        minePresenter = new MinePresenter();
        MineView mineView = createView(MineViewImpl.class);
        mineView.initView(view.getMinePage());
        minePresenter.setView(mineView);
        minePresenter.setModel(createModel(MineModelImpl.class));
        minePresenter.setHost(getHost());
        minePresenter.create();

        // Registering after both children exist means any event delivered afterwards finds them
        // built.
        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching the children while they are being
        // destroyed.
        EventBusUtil.unregister(this);

        if (mainPresenter != null) {
            mainPresenter.destroy();
            mainPresenter = null;
        }
        if (minePresenter != null) {
            minePresenter.destroy();
            minePresenter = null;
        }

        view = null;
    }

    @Override
    public void refresh() {
        // The same check makes refresh() a no-op after onDestroy, including the retry installed in
        // onFailure.
        if (minePresenter == null || mainPresenter == null) return;

        if (!getModel().isLoggedIn()) {
            // 未登录, 直接刷新主页和我的
            mainPresenter.reload();
            minePresenter.refresh();
        } else {
            // 已经登录, 检查 children, 显示主页和我的
            view.showIndicator();
            // The indicator shown above is hidden on success and reset on failure. The request
            // runs on the io scheduler, and its result arrives on the main thread, where the view
            // can be touched.
            addSubscription(getModel().fetchFamily()
                    .onErrorResumeNext(new NotFoundAction())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<Family>() {
                        @Override
                        public void onSuccess(Family family) {
                            onFamilyLoaded(family);
                        }

                        public void onFamilyLoaded(Family family) {
                            // view is null if the presenter was destroyed while the request was in
                            // flight, so a late result touches nothing.
                            if (view != null) {
                                view.hideIndicator();
                                // A null family counts as having no child, so it also leads to
                                // profile editing.
                                if (!hasChild(family)) {
                                    // 没有 child, 需要跳转到 child 编辑页面
                                    view.openProfileEdit();
                                } else {
                                    mainPresenter.reload();
                                    minePresenter.refresh();
                                }
                            }
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (view != null) {
                                // When the user acts on the failed indicator, the listener reruns
                                // the whole refresh, including the login check.
                                view.setIndicatorListener(new IndicatorListener() {
                                    @Override
                                    public void onHandleFailure() {
                                        HomePresenterImpl.this.refresh();
                                    }
                                });
                                view.resetIndicator();
                                view.showToast2(error.getMessage());
                            }
                        }
                    }));
        }
    }

    @Override
    public void refreshMine() {
        if (minePresenter != null) {
            // Only the mine page's course list reloads; the main page and the rest of the mine
            // page are left as they are.
            minePresenter.loadCourse();
        }
    }

    @Override
    public void onBackPressed() {
        if (view != null) {
            view.showExitDialog();
        }
    }

    /**
     * Example: hasChild(null) is false, a family whose getChild() returns null is false, and any
     * non-null child gives true.
     */
    private static boolean hasChild(Family family) {
        return family != null && family.getChild() != null;
    }

    public void onEventMainThread(LoginEvent event) {
        // A login refreshes only the mine page; the main page reloads on the next refresh() or on
        // a child-creation event.
        if (view != null && minePresenter != null) {
            minePresenter.refresh();
        }
    }

    /**
     * A new child triggers the same pair of calls that refresh() makes after a successful family
     * fetch.
     */
    public void onEventMainThread(ChildCreateEvent event) {
        if (mainPresenter != null) {
            mainPresenter.reload();
        }
        if (minePresenter != null) {
            minePresenter.refresh();
        }
    }

    /**
     * A logout refreshes only the mine page and leaves the main page as it is.
     */
    public void onEventMainThread(LogoutEvent event) {
        if (minePresenter != null) {
            minePresenter.refresh();
        }
    }
}
