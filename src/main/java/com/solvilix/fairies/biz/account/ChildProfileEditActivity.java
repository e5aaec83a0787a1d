/*
 * Lets a parent add a child profile or edit the existing one: a nickname, a birthday and an avatar
 * photo. onCreate reads the add/update action from the intent, prepares a camera output URI and a
 * default birthday, then loads the family's child from the server and fills the form if one
 * exists. An avatar comes from the camera or the gallery, passes through the oval cropper, and the
 * crop result URI is stored for saving. Saving builds a form, fetches an upload token only when
 * there is a new crop, and uploads the avatar while the create or update request runs. It then
 * caches the returned child, posts an event and finishes. The save button stays hidden until the
 * nickname gains focus, a birthday is picked or a crop completes.
 */
package com.solvilix.fairies.biz.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntDef;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.misc.activity.ImagePickerActivity;
import com.solvilix.fairies.biz.misc.cropper.CropImage;
import com.solvilix.fairies.biz.misc.cropper.CropImageView;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.MediaClient;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.cview.dialog.DatePickerDialog;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.d.ImageLoader;
import com.solvilix.fairies.common.event.ChildCreateEvent;
import com.solvilix.fairies.common.event.ChildUpdateEvent;
import com.solvilix.fairies.common.event.LogoutEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.http.exception.HttpRespException;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.ChildInfoForm;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.utlis.ActivityUtils;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.KeyboardUtil;
import com.solvilix.fairies.common.utlis.MediaUploader;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.tencent.mars.xlog.Log;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ChildProfileEditActivity extends FairyActivity {


    /**
     * onActivityResult matches crop results by this code. cropImage starts the cropper without
     * passing a code, so a crop result is recognised only when the cropper reports this value.
     */
    private static final int REQUEST_CODE_IMAGE_CROP = 203;
    private static final int REQUEST_CODE_OPEN_CAMERA = 1313;
    private static final int REQUEST_CODE_OPEN_IMAGE = 4626;


    @BindView(R.id.fh) ImageView mIvAvatar;
    @BindView(R.id.fi) EditText mEtNickname;

    @BindView(R.id.fj) TextView mTvBirthday;

    @BindView(R.id.ec) View mBtnBack;
    @BindView(R.id.fl) View mBtnSave;

    private LoadingIndicator loadingDialog2;


    /**
     * Set once in onCreate and reused for every capture, so each photo goes to the same location.
     * On N and later it is a FileProvider content URI; on earlier versions it is a file URI in the
     * cache directory.
     */
    private Uri cameraUri; // 拍照uri
    /**
     * Stays null until a crop finishes. While it is null, save fetches no upload token and uploads
     * no avatar.
     */
    private Uri cropResultUri;
    private AlertDialog avatarDialog;
    /**
     * Holds the chosen birthday. It seeds the date picker and is overwritten from the server value
     * in bindChild.
     */
    private Calendar birthdayCalendar;

    /**
     * Read from the "extra_action" intent extra; onSaveClicked uses it to choose between create
     * and update.
     */
    private int action = CHILD_PROFILE_ADD;
    private RequestManager glideManager;
    private Child child;

    private static final int CHILD_PROFILE_ADD = 1313;
    private static final int CHILD_PROFILE_UPDATE = 1317;

    @IntDef({CHILD_PROFILE_ADD, CHILD_PROFILE_UPDATE})
    public @interface Action {
    }

    /**
     * Parses the server's birthday text. DateFormat.parse stops once the pattern is matched, so
     * trailing text such as an offset is ignored and the time is read in the device's default time
     * zone.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private ChildInfoForm childInfoForm = new ChildInfoForm();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to add mode.
            action = intent.getIntExtra("extra_action", CHILD_PROFILE_ADD);
        }

        loadingDialog2 = LoadingIndicator.fromActivity(this);
        // A failure handled by the indicator reloads the child through showNetworkErrorToast.
        loadingDialog2.setFailureListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                showNetworkErrorToast();
            }
        });
        ButterKnife.bind(this);
        glideManager = Glide.with(this);
        File cacheDir = new File(StorageUtils.getDirPath(4));
        // From Android N on, handing a file URI to another app throws FileUriExposedException, so
        // the camera gets a FileProvider content URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = createCameraImageUri(this);
        } else {
            cameraUri = Uri.fromFile(new File(cacheDir, "camera_temp_" + System.currentTimeMillis()));
        }

        // The default birthday is January 1 of the year three years back. The year is shifted by
        // -3, then month index 0 and day 1 are set, which matches the "%s-01-01" label.
        birthdayCalendar = Calendar.getInstance();
        birthdayCalendar.add(Calendar.YEAR, -3); // 默认生日为三岁
        birthdayCalendar.set(Calendar.MONTH, 0);
        birthdayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int year = birthdayCalendar.get(Calendar.YEAR);
        mTvBirthday.setText(String.format("%s-01-01", year));
        // Hidden until the user changes something. The three triggers are nickname focus, a picked
        // date and a finished crop.
        mBtnSave.setVisibility(View.GONE);
        // Only gaining focus shows the button. hideSaveButton clears focus so that the next tap
        // into the field counts again.
        mEtNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showSaveButton();
                }
            }
        });
        // Starts the initial load of the family's child.
        showNetworkErrorToast();
    }

    /**
     * Fetches the family on the io scheduler, maps it to its child and binds the result on the
     * main thread. The subscription is dropped when the activity is destroyed. A 404 or a null
     * child leaves the defaults in place and still reports success.
     */
    private void showNetworkErrorToast() {
        loadingDialog2.showLoading();
        FairyClient.createApi(this).fetchFamily2()
                .map(new Func1<Family, Child>() {
                    @Override
                    public Child call(Family family) {
                        return family.getChild();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Child>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Child>() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onSuccess(Child child) {
                        // An empty child list gives no child, the same as a 404.
                        if (child != null) {
                            bindChild(child);
                        }
                        loadingDialog2.showSuccess();
                    }

                    @SuppressLint("DefaultLocale")
                    private void bindChild(Child child) {
                        // Stored so that submitUpdate can read the id, and can keep the existing
                        // avatar name when no new image was cropped.
                        ChildProfileEditActivity.this.child = child;
                        ImageLoader.with(glideManager)
                                .load(child.avatarUrls)
                                .into(mIvAvatar)
                                .start();
                        mEtNickname.setText(child.nickname);
                        // Puts the cursor after the last character; this is skipped for an empty
                        // or null nickname.
                        if (!TextUtils.isEmpty(child.nickname)) {
                            mEtNickname.setSelection(child.nickname.length());
                        }

                        try {
                            Date date = dateFormat.parse(child.birthday);
                            birthdayCalendar.setTime(date);
                            // Calendar months are zero-based, so month index 4 prints as "05", and
                            // %02d pads day 7 to "07".
                            mTvBirthday.setText(String.format("%d-%02d-%02d",
                                    birthdayCalendar.get(Calendar.YEAR),
                                    birthdayCalendar.get(Calendar.MONTH) + 1,
                                    birthdayCalendar.get(Calendar.DAY_OF_MONTH)));
                        } catch (ParseException e) {
                            // On a parse failure, setTime is never reached, so birthdayCalendar
                            // and the label keep their previous values.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(RespException exception) {
                        // A 404 means the family has no child yet, which is expected in add mode.
                        // The indicator shows success and the default form stays.
                        if (exception instanceof HttpRespException &&
                                ((HttpRespException)exception).getHttpCode() == 404){
                            loadingDialog2.showSuccess();
                        } else {
                            // An error the shared handler does not take shows its own message, and
                            // the load is then marked as failed.
                            if (!handleRespException(exception)) {
                                showToast(exception.getMessage());
                            }
                            loadingDialog2.showFailure();
                        }
                    }
                });
    }

    /**
     * Shows a toast and returns null when the nickname is empty; callers stop on null. The
     * birthday comes from the label text, not from birthdayCalendar, so a label of the form
     * yyyy-MM-dd becomes yyyy-MM-ddT00:00:00+00:00, which is midnight UTC of that day.
     */
    private ChildInfoForm buildChildInfoForm() {
        ChildInfoForm form = new ChildInfoForm();
        form.nickname = mEtNickname.getText().toString();
        if (TextUtils.isEmpty(form.nickname)) {
            showToast("昵称不能为空");
            return null;
        }
        form.birthday =
                String.format("%sT00:00:00+00:00", mTvBirthday.getText().toString());
        return form;
    }

    /**
     * Fetches an upload token only if an avatar was cropped. zip then runs the avatar upload and
     * the create request together, emits once both finish and stores the created child. A failure
     * in either source reaches onFailure.
     */
    private void submitCreate() {
        final ChildInfoForm form = buildChildInfoForm();
        if (form == null) {
            return;
        }
        showDefaultLoading();
        fetchUploadToken()
                .flatMap(new Func1<MediaToken, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(MediaToken mediaToken) {
                        // With no token, the avatar name is sent as an empty string.
                        form.avatarName = mediaToken == null ? "" : mediaToken.key;
                        // zip subscribes to both sources at once, so the create request carries
                        // the token key before the upload has finished.
                        return Observable.zip(
                                uploadAvatar(cropResultUri, mediaToken),
                                FairyClient.createApi(ChildProfileEditActivity.this)
                                        .createChild2(form),
                                new Func2<PutObjectResult, Child, Void>() {
                                    @Override
                                    public Void call(PutObjectResult putObjectResult, Child result) {
                                        // Must be set before onSaved runs, because
                                        // saveChildToUserCache stores this field.
                                        child = result;
                                        return null;
                                    }
                                }
                        );
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Void>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Void>() {

                    @Override
                    public void onSuccess(Void aVoid) {
                        onSaved(aVoid);
                    }

                    // The cache write reads child, ChildCreateEvent is posted for any subscribers,
                    // and RESULT_OK is set before finish so the caller receives it.
                    protected void onSaved(Void aVoid) {
                        dismissLoadingDialog();
                        showToast("保存成功");
                        hideSaveButton();
                        saveChildToUserCache();
                        EventBusUtil.post(new ChildCreateEvent());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(RespException exception) {
                        dismissLoadingDialog();
                        if (!handleRespException(exception)) {
                            showToast(exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Emits a single null when nothing was cropped. The flatMap in the submit methods then still
     * runs exactly once and reads null as "no new avatar".
     */
    private Observable<MediaToken> fetchUploadToken() {
        if (cropResultUri == null) {
            return Observable.just(null);
        }
        return MediaClient.createApi(this).fetchMediaToken("fairy_pub_image",
                null, "png");
    }

    /**
     * Also emits a single null when there is nothing to upload, because zip needs one item from
     * each source before it combines them. The path of the crop URI is passed to the uploader as a
     * file path.
     */
    private Observable<PutObjectResult> uploadAvatar(Uri uri, MediaToken mediaToken) {
        if (uri == null || mediaToken == null) {
            return Observable.just(null);
        }
        return MediaUploader.uploadMedia(this, mediaToken, uri.getPath());
    }

    /**
     * Follows the same flow as submitCreate, but it updates the loaded child by its id and posts
     * ChildUpdateEvent.
     */
    private void submitUpdate() {
        final ChildInfoForm form = buildChildInfoForm();
        if (form == null) {
            return;
        }
        showDefaultLoading();
        fetchUploadToken()
                .flatMap(new Func1<MediaToken, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(MediaToken mediaToken) {
                        // Without a new token, the child's current avatar name is sent back, so
                        // the avatar is kept.
                        form.avatarName = mediaToken == null ? child.avatarName : mediaToken.key;
                        return Observable.zip(
                                uploadAvatar(cropResultUri, mediaToken),
                                FairyClient.createApi(ChildProfileEditActivity.this)
                                        .updateChild2(child.id, form),
                                new Func2<PutObjectResult, Child, Void>() {
                                    @Override
                                    public Void call(PutObjectResult putObjectResult, Child result) {
                                        child = result;
                                        return null;
                                    }
                                }
                        );
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Void>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Void>() {

                    @Override
                    public void onSuccess(Void aVoid) {
                        onSaved(aVoid);
                    }

                    protected void onSaved(Void aVoid) {
                        dismissLoadingDialog();
                        showToast("保存成功");
                        hideSaveButton();
                        saveChildToUserCache();
                        EventBusUtil.post(new ChildUpdateEvent());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(RespException exception) {
                        dismissLoadingDialog();
                        if (!handleRespException(exception)) {
                            showToast(exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Reads the cached user, creates an empty Family if there is none, attaches the latest child
     * and writes the user back. Code that reads UserCache then sees the saved profile without a
     * refetch.
     */
    private void saveChildToUserCache() {
        // 本地保存user信息
        User newUser = UserCache.user(this);
        if (newUser.family == null) {
            newUser.family = new Family();
        }
        newUser.family.setChild(child);
        UserCache.update(this, newUser);
    }

    @OnClick(R.id.fj)
    void onBirthdayClicked() {
        // The picker opens on birthdayCalendar's date. Its month is zero-based, which is why the
        // label adds 1.
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        birthdayCalendar.set(Calendar.YEAR, year);
                        birthdayCalendar.set(Calendar.MONTH, month);
                        birthdayCalendar.set(Calendar.DAY_OF_MONTH, day);
                        mTvBirthday.setText(String.format("%d-%02d-%02d", year, month + 1, day));
                        showSaveButton();
                    }
                },
                birthdayCalendar.get(Calendar.YEAR),
                birthdayCalendar.get(Calendar.MONTH),
                birthdayCalendar.get(Calendar.DAY_OF_MONTH)
        );
        // set(year, month, day) leaves the time of day untouched, so the maximum is the current
        // moment and any future date is blocked.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(currentCalendar.getTimeInMillis());
        dialog.show();
    }

    @OnClick(R.id.fg)
    void onAvatarClicked() {
        // Reuses the dialog built on an earlier tap. When none exists yet, or it is already
        // showing, a new one is built.
        if (avatarDialog != null && !avatarDialog.isShowing()) {
            avatarDialog.show();
            return;
        }
        avatarDialog =
                AlertDialogFactory.createBuilder(this)
                        .setItems(new String[]{"拍照", "从相册中选择"},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Index 0 is the first item and opens the camera; any
                                        // other index opens the gallery.
                                        if (i == 0) {
                                            openCamera();
                                        } else {
                                            openGallery();
                                        }
                                    }
                                })
                        .setCancelable(true)
                        .create();
        avatarDialog.show();
    }

    @OnClick(R.id.fk)
    void onLogoutClicked() {
        // 退出登录操作
        UserCache.clear(this);
        // Removes every stored cookie after the cached user is cleared, then posts LogoutEvent
        // before this screen closes.
        PersistentCookieStore.getIntance(this).removeAll();
        EventBusUtil.post(new LogoutEvent());

        finish();
    }

    @OnClick(R.id.fl)
    void onSaveClicked() {
        // Any action value other than the two constants does nothing.
        if (action == CHILD_PROFILE_ADD) {
            submitCreate();
        } else if (action == CHILD_PROFILE_UPDATE) {
            submitUpdate();
        }
    }

    private void showSaveButton() {
        if (mBtnSave.getVisibility() != View.VISIBLE) {
            mBtnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing focus lets the nickname focus listener show the button again on the next tap into
     * the field.
     */
    private void hideSaveButton() {
        if (mBtnSave.getVisibility() != View.GONE) {
            mBtnSave.setVisibility(View.GONE);
            mEtNickname.clearFocus();
        }
    }

    /**
     * The camera writes the photo to cameraUri. On N and later, the read and write grant flags let
     * it write to the content URI. A failure to start, such as no camera app, is logged and its
     * message shown as a toast.
     */
    private void openCamera() {
        // start intent for capture image
        try {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(intentCamera, REQUEST_CODE_OPEN_CAMERA);
        } catch (Exception e) {
            showErrorToast("can not invoke camera activity");
            showToast(e.getMessage());
        }
    }

    private void openGallery() {
        startActivityForResult(ImagePickerActivity.newIntent(this), REQUEST_CODE_OPEN_IMAGE);
    }

    /**
     * Camera and gallery results both go through cropImage. Only the crop result updates the
     * avatar preview, stores cropResultUri and shows the save button. A result that is not OK is
     * only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityUtils.setup(this);
        if (resultCode != RESULT_OK) {
            showErrorToast("on activity result not ok");
        } else if (requestCode == REQUEST_CODE_OPEN_CAMERA) {
            if (cameraUri == null) {
                showErrorToast("temp camera storage uri is null");
            } else {
                cropImage(cameraUri);
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_CROP) {
            mIvAvatar.setVisibility(View.VISIBLE);
            // Replaces any earlier crop, so only the most recent one is uploaded.
            cropResultUri = CropImage.getActivityResult(data).getUri();
            ImageLoader.with(glideManager)
                    .into(mIvAvatar)
                    .load(cropResultUri)
                    .cornerRadius(10.0F)
                    .start();
            showSaveButton();
        } else if (requestCode == REQUEST_CODE_OPEN_IMAGE) {
            cropImage(ImagePickerActivity.getResultUri(data));
        }
    }

    /**
     * Opens the cropper with an oval guide and a fixed 1:1 ratio, and asks for output resized to
     * exactly 400 by 400 pixels.
     */
    private void cropImage(Uri resultUri) {
        CropImage.activity(resultUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setRequestedSize(400, 400, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                .setAspectRatio(400, 400)
                .start(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a content URI for a new IMG_<millis>.jpg in the public DCIM/Camera folder and creates
     * the folder if needed; the file itself is left for the camera to write. The authority,
     * package name plus ".provider", must match a FileProvider declared for this app, or
     * getUriForFile throws.
     */
    public static Uri createCameraImageUri(Context context) {
        // create parent
        File envFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraFile = new File(envFile, "Camera");
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }

        // path
        String filePath = cameraFile.getPath() + File.separator +
                ("IMG_" + System.currentTimeMillis()) + ".jpg";
        File file = new File(filePath);

        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider",
                file);
    }

    @OnClick(R.id.ff)
    void onRootClicked(View view) {
        KeyboardUtil.hideKeyboard(view);
    }


    @OnClick(R.id.ec)
    void onBackClicked() {
        onBackPressed();
    }


    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    /**
     * Only writes the message to the log at info level under the "EditChildProfile" tag; no toast
     * is shown.
     */
    private static void showErrorToast(String info){
        Log.i("EditChildProfile", info);
    }

    public static Intent newIntent(Context context, @Action int action) {
        Intent intent = new Intent(context, ChildProfileEditActivity.class);
        intent.putExtra("extra_action", action);
        return intent;
    }
}
