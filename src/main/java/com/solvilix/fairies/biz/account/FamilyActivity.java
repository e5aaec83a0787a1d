/*
 * Shows the family as one child card and two parent cards, all filled from a single fetchFamily
 * request. onCreate binds the three containers, wraps each in a ProfileView, registers for profile
 * update events and then calls loadFamily. The same method runs again on retry and on each
 * ChildProfileUpdateEvent or ParentProfileUpdateEvent, reusing the same ProfileView objects. A
 * parent card whose slot gets filled loses its click listener, while an empty slot stays clickable
 * and leads to adding a parent.
 */
package com.solvilix.fairies.biz.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.BaseActivity;
import com.solvilix.fairies.common.api.client.ApiClient;
import com.solvilix.fairies.common.cview.indicator.LoadingHelper;
import com.solvilix.fairies.common.cview.indicator.RetryListener;
import com.solvilix.fairies.common.event.ChildProfileUpdateEvent;
import com.solvilix.fairies.common.event.ParentProfileUpdateEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.image.ImageLoader;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.Parent;
import com.solvilix.fairies.common.utlis.EventBusHelper;
import com.solvilix.fairies.common.utlis.PrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.g.e;

public class FamilyActivity extends BaseActivity {
    @Bind (R.id.ej)
    View mContainerChild;
    @Bind (R.id.ek)
    View mContainerLhsParent;
    @Bind (R.id.ei)
    View mContainerRhsParent;

    private ProfileView childProfile;
    private ProfileView lhsParentProfile;
    private ProfileView rhsParentProfile;
    private RequestManager glideManager;
    private LoadingHelper statusHelper;

    /**
     * Expects birthday text with a literal T between date and time and no zone part; text in
     * another shape throws ParseException in bindChild.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        ButterKnife.bind(this);
        // Each ProfileView binds inside a container field, so ButterKnife.bind(this) above has to
        // run first.
        childProfile = new ProfileView(mContainerChild);
        lhsParentProfile = new ProfileView(mContainerLhsParent);
        rhsParentProfile = new ProfileView(mContainerRhsParent);

        glideManager = Glide.with(this);

        statusHelper = LoadingHelper.create(this);
        statusHelper.setRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadFamily();
            }
        });

        // Registered before the first load and unregistered in onDestroy, so update events reload
        // the cards only while this screen exists.
        EventBusHelper.register(this);

        loadFamily();
    }

    private void loadFamily() {
        // onSuccess hides this loading state; onFailure swaps it for a retry view whose listener
        // calls this method again.
        statusHelper.showLoading();
        ApiClient.getInstance(this)
                .fetchFamily()
                .b(e.d())
                .a(rx.a.b.a_2.a())
                .a(bindUntilEvent(com.c.a.a_2.DESTROY))
                .b(new SBRespHandler<Family>() {
                    @Override
                    public void onSuccess(Family family) {
                        // Only the first child in the list is shown.
                        Child child = family.children.get(0);
                        bindChild(child, childProfile);
                        // With one parent only the left card is filled and its tap removed; the
                        // right card keeps its listener so a second parent can still be added.
                        if (family.parents.size() >= 1) {
                            bindParent(family.parents.get(0), lhsParentProfile);
                            mContainerLhsParent.setOnClickListener(null);
                        }

                        if (family.parents.size() >= 2) {
                            bindParent(family.parents.get(1), rhsParentProfile);
                            mContainerRhsParent.setOnClickListener(null);
                        }

                        statusHelper.hide();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // When handleCommonException returns false the error was not dealt with
                        // generically, so its message is toasted instead.
                        if (!FamilyActivity.this.handleCommonException(error)) {
                            FamilyActivity.this.showToast(error.getMessage());
                        }
                        statusHelper.showRetry();
                    }
                });
    }

    private void bindChild(Child child, ProfileView profile) {
        ImageLoader.with(glideManager)
                .urls(child.avatarUrls)
                .target(profile.ivAvatar)
                .radius(5.0f)
                .placeholder(R.drawable.dq)
                .error(R.drawable.dq)
                .load();
        // The camera icon appears on the child card only; bindParent hides it.
        profile.ivCamera.setVisibility(View.VISIBLE);
        // Sets the bare nickname first so the title still shows it when the birthday cannot be
        // parsed below.
        profile.tvTitle.setText(child.nickname);
        try {
            Date birthday = dateFormat.parse(child.birthday);
            // A parsed birthday turns the title into two lines: the nickname, then the getAge
            // result followed by the 岁 suffix.
            profile.tvTitle.setText(String.format("%s\n%s岁", child.nickname, Integer.valueOf(getAge(birthday))));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据生日计算年龄
     */
    public int getAge(Date birthday) {
        int age = 0;
        Calendar now = Calendar.getInstance(); // 当前日期
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int yearNow = now.get(Calendar.YEAR); // 当前年份
        int yearBirth = birth.get(Calendar.YEAR);
        // Starts from the year difference and subtracts one if this year's birthday is still
        // ahead; for example a difference of 5 with the current month before the birth month gives
        // 4.
        age = yearNow - yearBirth; // 计算整岁数
        // A difference of zero or less, meaning a birthday this year or in a later year, returns 0
        // without comparing months.
        if (age > 0) {
            int monthNow = now.get(Calendar.MONTH);// 当前月份
            int dayNow = now.get(Calendar.DAY_OF_MONTH);// 当前日期
            int monthBirth = birth.get(Calendar.MONTH);
            int dayBirth = birth.get(Calendar.DAY_OF_MONTH);
            if (monthNow < monthBirth || (monthNow == monthBirth && dayNow < dayBirth)) {
                age--;// 当前日期在生日之前，年岁减一
            }

            if (age >= 0) {
                return age;
            } else {
                return 0;
            }
        } else {
            return 0;// 0岁
        }
    }

    private void bindParent(Parent parent, ProfileView profile) {
        // Resets the avatar to the placeholder first, because loadFamily reruns on update events
        // with the same views and a parent without avatar URLs would otherwise keep the previous
        // image.
        profile.ivAvatar.setImageResource(R.drawable.dq);
        if (parent.avatarUrls != null && !parent.avatarUrls.isEmpty()) {
            ImageLoader.with(glideManager)
                    .urls(parent.avatarUrls)
                    .target(profile.ivAvatar)
                    .radius(5.0f)
                    .placeholder(R.drawable.dq)
                    .error(R.drawable.dq)
                    .load();
        }
        profile.ivCamera.setVisibility(View.GONE);
        profile.tvTitle.setText(parent.nickname);
    }

    /**
     * Handles taps on either empty parent card. The first tap shows ParentGuideActivity and stores
     * the preference flag; every later tap goes straight to CreateParentActivity.
     */
    @OnClick({R.id.ei, R.id.ek})
    void onParentRhsClicked() {
        onUserClick();
        if (!PrefUtils.getBoolean(this, "com_solvilix_fairy_biz_account_FamilyActivity_guide", false)) {
            startActivity(ParentGuideActivity.createIntent(this));
            PrefUtils.putBoolean(this, "com_solvilix_fairy_biz_account_FamilyActivity_guide", true);
        } else {
            startActivity(CreateParentActivity.createIntent(this));
        }
    }

    @OnClick(R.id.ej)
    void onChildClicked() {
        onUserClick();
        // Passes 1317 where InitActivity passes 1313, and starts the editor without waiting for a
        // result; this screen refreshes only through the update events handled below.
        startActivity(ChildProfileEditActivity.createIntent(this, 1317));
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Called by the event bus on the main thread; reloads the whole family instead of patching one
     * card.
     */
    public void onEventMainThread(ChildProfileUpdateEvent event) {
        loadFamily();
    }

    public void onEventMainThread(ParentProfileUpdateEvent event) {
        loadFamily();
    }

    @OnClick(R.id.dt)
    void onBackClicked() {
        onBackPressed();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FamilyActivity.class);
    }

    /**
     * Holds the avatar, title and camera views found inside one card container; the three
     * instances differ only in that container.
     */
    class ProfileView {
        @Bind (R.id.e2)
        ImageView ivAvatar;

        @Bind (R.id.cr)
        TextView tvTitle;

        @Bind (R.id.g0)
        ImageView ivCamera;

        public ProfileView(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
