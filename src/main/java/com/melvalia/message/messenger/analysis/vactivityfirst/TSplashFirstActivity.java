package com.melvalia.message.messenger.analysis.vactivityfirst;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melvalia.message.messenger.analysis.ManAcvity;
import com.melvalia.message.messenger.analysis.R;
import com.melvalia.message.messenger.analysis.Ssh2Acvity;
import com.melvalia.message.messenger.analysis.base.BaseActivity;
import com.melvalia.message.messenger.analysis.ser.AppService;

public class TSplashFirstActivity extends BaseActivity {
    private SharedPreferences prefs;
    /**
     * The Handler is created on the main thread with the activity, so the callback runs there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.v("xqu","times: " + prefs.getLong("times",0));

            // A missing "times" counts as 0. Only values above 1 go to Ssh2Acvity.
            Intent intent = (prefs.getLong("times",0) > 1) ? new Intent(TSplashFirstActivity.this, Ssh2Acvity.class) :
                    new Intent(TSplashFirstActivity.this, ManAcvity.class);
            startActivity(intent);
            finish();
            return true;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_main);
        // Started, not only bound, so the scan runs during the welcome screen and outlives the
        // screens that bind the service.
        startService(new Intent(this, AppService.class));
        prefs = getSharedPreferences("first_start_up", MODE_PRIVATE);
        // prefs is set before the 3-second delay starts, so the callback never sees it null.
        handler.sendEmptyMessageDelayed(0, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who leaves within the 3 seconds is not sent on to the next screen.
        handler.removeMessages(0);
    }
}
