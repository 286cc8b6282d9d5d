package com.welvanex.jupai.util.callbacks;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：距上次有效点击不到 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略。
 * Java so that subclasses may declare onSingleClick with View or View?.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    // Starts one delay in the past so the first click always passes.
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }
}
