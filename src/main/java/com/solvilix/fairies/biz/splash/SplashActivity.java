/*
 * Entry screen that, on API 23 and up, checks four runtime permissions before moving on, and then
 * routes the user based on the cached login. If any permission is missing it shows
 * PermissionDialog, whose confirm button requests them all under request code 1.
 * onRequestPermissionsResult either continues or shows a dialog that opens this app's system
 * settings page and finishes. checkUserAndEnter goes straight home for a logged-out user; for a
 * logged-in one it fetches the family first and goes home in each of its three handled outcomes.
 */
package com.solvilix.fairies.biz.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.home.ChantsHomeActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.User;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends FairyActivity{


    private LoadingIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);

        indicator = LoadingIndicator.fromActivity(this);
        // Starts the permission check; every successful path ends in checkUserAndEnter.
        showNetworkErrorToast();

    }

    /**
     * Below API 23, permissions are granted at install time, so it skips straight to
     * checkUserAndEnter.
     */
    private void showNetworkErrorToast(){
        //版本高于23判断权限
        if (Build.VERSION.SDK_INT < 23){
            checkUserAndEnter();
        }else {
            final List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.CAMERA);
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            // The explanation dialog is skipped only when all four permissions are already
            // granted.
            if (hasAllPermissions(permissionList)){
                checkUserAndEnter();
            }else {
                //显示权限说明弹框
                PermissionDialog permissionDialog = new PermissionDialog(this, new PermissionDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        setupViews();
                        // Request code 1 must match the check in onRequestPermissionsResult, or
                        // the result is ignored.
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                        ActivityCompat.requestPermissions(SplashActivity.this, permissions, 1);
                    }
                });
                // Back presses and outside touches cannot close it, so the confirm button, which
                // fires the request, is the only way forward.
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.show();
            }
        }
    }


    /**
     * Returns false at the first permission that is not granted; an empty list returns true.
     */
    private boolean hasAllPermissions(List<String>permissionList){
        for (String permission : permissionList){
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts as granted only if every requested permission has a grant result equal to
        // PERMISSION_GRANTED. A result array shorter than the permissions array counts as a
        // denial: for example, 4 permissions with 3 results gives false. An empty permissions
        // array counts as granted.
        if (requestCode == 1){ //执行权限请求的操作
            boolean granted = true;
            for (int i=0;i<permissions.length;i++){
                if (i<grantResults.length){
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        granted = false;
                        break;
                    }
                }else {
                    granted = false;
                    break;
                }
            }
            if (granted){
                //权限均同意
                checkUserAndEnter();
            }else {
                //弹出一个只有【去设置】选项的弹框
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("已关闭相关权限，部分功能将无法正常使用，在设置中开放权限即可使用")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            // This button is the only way out of the denial dialog. Whether or not
                            // settings opened, the activity finishes, so this path never reaches
                            // checkUserAndEnter.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setupViews();
                                // startActivity throws when no activity handles the intent;
                                // catching it lets finish still run.
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package URI carrying this app's name makes settings show
                                    // this app's own details page.
                                    intent.setData(Uri.fromParts("package",getPackageName(),null));
                                    startActivity(intent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                finish();
                            }
                        })
                        .create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }


    /**
     * A logged-out user goes home at once. Otherwise the family is fetched on the io scheduler and
     * delivered on the main thread, and the subscription ends when the activity is destroyed.
     */
    private void checkUserAndEnter(){
        if (!UserCache.isUserLogin(this)){
            gotoHome();
        }else{
            // Read before the request starts; the fetched family is attached to this snapshot and
            // then written back.
            final User user = UserCache.user(this);
            FairyClient.createApi(this).fetchFamily2()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(SplashActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<Family>() {
                        @Override
                        public void onSuccess(Family family) {
                            saveFamily(family);
                        }

                        // Sets the family on the cached user, persists the user, then leaves the
                        // splash screen.
                        public void saveFamily(Family family) {
                            user.setFamily(family);
                            UserCache.update(getApplicationContext(), user);
                            gotoHome();
                        }

                        @Override
                        public void onFailure(RespException error) {
                            // A toast appears only when handleRespException returns false; home
                            // opens either way.
                            if (!handleRespException(error)){
                                showToast(error.getMessage());
                            }
                            gotoHome();
                        }

                        @Override
                        public void onAuthenticationFailure() {
                            // Drops the cached user and every stored cookie, and forces the window
                            // out of fullscreen, before going home.
                            UserCache.clear(getApplicationContext());
                            PersistentCookieStore.getIntance(getApplicationContext()).removeAll();
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            gotoHome();
                        }
                    });
        }
    }


    /**
     * Finishing right after starting home removes the splash from the back stack, so Back from
     * home does not return here.
     */
    private void gotoHome() {
        startActivity(ChantsHomeActivity.createIntent(this));
        SplashActivity.this.finish();
    }

}
