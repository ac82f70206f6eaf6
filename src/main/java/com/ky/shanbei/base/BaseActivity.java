package com.ky.shanbei.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ky.shanbei.model.ShareInfo;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import app.event.EventBusHelper;
import app.util.ActivityStack;
import app.util.LocaleUtil;
import app.util.StatusBarUtils;

/**
 * Base of the app's screens. It applies the saved language, keeps the activity in ActivityStack
 * while it lives, sets the layout from getLayoutId when that is not 0 (screens that set their
 * own content return 0), and registers the screen with EventBus when it has @Subscribe methods.
 */
public class BaseActivity extends AppCompatActivity {

    private ShareInfo shareInfo;

    private ProgressDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.INSTANCE.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.companion.getInstance().addActivity(this);
        if (isFullScreen()) {
            StatusBarUtils.INSTANCE.applyTransparentWindowFlags(this);
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        if (hasSubscriberMethods(getClass())) {
            EventBusHelper.INSTANCE.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        EventBusHelper.INSTANCE.unregister(this);
        ActivityStack.companion.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * The layout set in onCreate; 0 leaves the content to the subclass.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * True lays the content out under a transparent status bar.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Asked by screens that close with a swipe; no swipe-back support is built in here.
     */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void navigateTo(Class<?> cls) {
        openActivity(cls);
    }

    public void launchActivity(Class<?> cls) {
        openActivity(cls);
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * Shows a non-cancelable progress dialog with the message, reusing the one already shown.
     */
    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    /**
     * EventBus refuses to register an object without @Subscribe methods, so only classes that
     * declare one (here or in a superclass below this one) are registered.
     */
    static boolean hasSubscriberMethods(Class<?> cls) {
        for (Class<?> c = cls; c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
