/*
 * Two-tab bottom bar, with a main tab and a mine tab, built from an inflated layout whose views
 * are wired by ButterKnife. Each tab click updates the selected flags, the icons and the
 * background image, then tells the optional listener. The bar starts with the main tab selected.
 * The public select methods change only the look and never call the listener, so selecting a tab
 * from code gives no callback.
 */
package com.solvilix.fairies.common.cview.nv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;

/**
 * 自定义的简易(?!)的底部导航栏
 */

public class BottomNavigationView extends FrameLayout {

    /**
     * These fields are package-private because the generated binding class assigns them directly.
     */
    @BindView(R.id.ff)
    ImageView mIvBg;
    @BindView(R.id.js)
    View mMenuMain;
    @BindView(R.id.ju)
    View mMenuMine;
    @BindView(R.id.jt)
    ImageView mIvMain;
    @BindView(R.id.jv)
    ImageView mIvMine;

    private OnMenuSelectedListener listener;

    public BottomNavigationView(@NonNull Context context) {
        this(context, null);
    }

    public BottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated without attaching to this view, so the fields can be bound
        // against that root before it is added as the single child.
        View root = LayoutInflater.from(context).inflate(R.layout.cp, this, false);
        ButterKnife.bind(this, root);
        addView(root);

        // This runs after binding, because it sets images on the bound views.
        selectMain();
    }

    /**
     * Updates the look first, then notifies; the listener is optional and may be null.
     */
    @OnClick(R.id.js)
    void onMenuMainClicked() {
        selectMain();
        if (listener != null) {
            listener.onMainSelected();
        }
    }

    @OnClick(R.id.ju)
    void onMenuMineClicked() {
        selectMine();
        if (listener != null) {
            listener.onMineSelected();
        }
    }

    /**
     * Each tab's icon pair and the background image are swapped as a set, so the two select
     * methods must stay mirror images of each other.
     */
    public void selectMain() {
        mMenuMain.setSelected(true);
        mMenuMine.setSelected(false);
        mIvMain.setImageResource(R.drawable.fs);
        mIvMine.setImageResource(R.drawable.ft);
        mIvBg.setImageResource(R.drawable.eq);
    }

    public void selectMine() {
        mMenuMain.setSelected(false);
        mMenuMine.setSelected(true);
        mIvMain.setImageResource(R.drawable.fr);
        mIvMine.setImageResource(R.drawable.fu);
        mIvBg.setImageResource(R.drawable.er);
    }

    public void setListener(OnMenuSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMenuSelectedListener {
        void onMainSelected();

        void onMineSelected();
    }
}
