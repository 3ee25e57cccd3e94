package com.ralbenia.example;

import android.app.Activity;
import android.os.Bundle;

import com.ralbenia.a3.sdk.base.AdListener;
import com.ralbenia.a3.sdk.base.StatusCode;
import com.ralbenia.a3.sdk.widget.AdView;

/**
 * The README's example: one AdView, in code, with a six-field pid that names the ad server
 * (host|path|site|channel|format|x), and a listener that prints what comes back.
 */
public class ExampleActivity extends Activity implements AdListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String server = getIntent().getStringExtra("server");
        AdView adView = new AdView(this, server + "|/ad|example-site|example-channel|banner|0");
        adView.setAdListener(this);
        setContentView(adView);
    }

    @Override
    public void onReceiveAdStatus(AdView adView, StatusCode status) {
        System.out.println("ad status: " + status);
    }

    @Override
    public void onClick(String url) {
        System.out.println("ad clicked: " + url);
    }

    @Override
    public void onDismissScreen() {
        System.out.println("ad browser dismissed");
    }
}
