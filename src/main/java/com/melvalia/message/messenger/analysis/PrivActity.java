/*
 * Shows the privacy policy as a single padded TextView built in code, with no layout file, as the
 * whole content view.
 */
package com.melvalia.message.messenger.analysis;

import android.os.Bundle;
import android.widget.TextView;

import com.melvalia.message.messenger.analysis.base.BaseActivity;

/**
 * Shows the privacy policy text.
 */
public class PrivActity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policyText = new TextView(this);
        // Padding is in raw pixels, not dp.
        policyText.setPadding(32, 32, 32, 32);
        policyText.setText(R.string.privacy_policy_text);
        setContentView(policyText);
    }
}
