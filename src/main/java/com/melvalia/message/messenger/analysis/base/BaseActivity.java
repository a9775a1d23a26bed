/*
 * Common base for the app's activities. It initializes AdManager2 on create and reports pause and
 * resume to MobclickAgent. On resume, it asks AdManager for an ad if at least 10 seconds have
 * passed since the stored interstitial time. It also offers findView and a one-shot click binding
 * helper.
 */
package com.melvalia.message.messenger.analysis.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selvevik.ad.funny.ads.AdManager;
import com.selvevik.ad.funny.ads.AdManager2;
import com.selvevik.ad.funny.ads.AdTimestamps;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    private final static ClickBinder clickBinder = new ClickBinder();

    public <T extends View> T findView(int id) {
        return getDelegate().findViewById(id);
    }

    /**
     * The single static ClickBinder is shared by all activities. Calling setClickListener without
     * first calling bind leaves its view null.
     */
    protected ClickBinder bind(View view) {
        clickBinder.setTarget(view);
        return clickBinder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager2.getInstance().init(this);
    }

    public static final class ClickBinder {
        private View view;

        private void setTarget(View v) {
            this.view = v;
        }

        public void setClickListener(View.OnClickListener l) {
            view.setOnClickListener(l);
            view = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        long currentTimeMillis = System.currentTimeMillis();
        long interstitialTime = AdTimestamps.getInterstitialTime(this);
        // If the last interstitial time is t, a resume at t+9000 ms skips the ad, and a resume at
        // t+10000 ms asks for one.
        if (currentTimeMillis - interstitialTime >= 10 * 1000) {
            AdManager.getInstance().showAdIfDue(this, 0);
        }
    }
}
