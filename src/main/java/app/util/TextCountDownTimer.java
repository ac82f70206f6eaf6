/*
 * Turns a TextView into a countdown. While it ticks, the view shows the remaining time and stays
 * disabled. When it finishes, the view shows endText, is enabled again and runs the optional
 * callback. Mode "accout" shows whole seconds with an S suffix; any other mode passes the seconds
 * to ExtKt.formatDuration.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ky.shanbei.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextCountDownTimer extends CountDownTimer {

    public TextView textView;

    public String endText;

    public String mode;

    public Function0<Unit> finishCallback;


    // Fills in the defaults for the arguments whose bits are set in the mask.
    public TextCountDownTimer(TextView textView, long millisInFuture, long countDownInterval, String endContent, String type, Function0 callback, int defaultMask, DefaultConstructorMarker marker) {
        // The defaults are endText from the get_verify_code string resource, mode "accout" and no
        // callback; textView must be non-null even when only the resource lookup needs it.
        this(textView, millisInFuture, countDownInterval, (defaultMask & 8) != 0 ? textView.getResources().getString(R.string.get_verify_code) : endContent, (defaultMask & 16) != 0 ? "accout" : type, (defaultMask & 32) != 0 ? null : callback);
    }

    // Three-argument form: endContent, type and callback all take their defaults (mask 8 | 16 | 32).
    public TextCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        this(textView, millisInFuture, countDownInterval, null, null, null, 8 | 16 | 32, null);
    }

    @Override
    public void onFinish() {
        this.textView.setText(this.endText);
        this.textView.setEnabled(true);
        Function0<Unit> callback = this.finishCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onTick(long millisUntilFinished) {
        String str;
        if ("accout".equals(this.mode)) {
            // The integer addition happens before "S" is appended: with 59,500 ms left this gives
            // 59 + 1, shown as "60S", so the display rounds up and never shows 0S while ticking.
            str = (millisUntilFinished / 1000) + 1 + "S";
        } else {
            str = ExtKt.formatDuration(millisUntilFinished / 1000);
        }
        this.textView.setText(str);
        // Disabling the view on every tick keeps it unclickable until onFinish enables it again.
        this.textView.setEnabled(false);
    }

    public TextCountDownTimer(TextView tv, long millisInFuture, long countDownInterval, String endContent, String type, Function0<Unit> callback) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
        this.endText = endContent;
        this.mode = type;
        this.finishCallback = callback;
    }
}
