/*
 * Fills the about screen with the app name from string resources and a version line built from
 * Function.getAppVersionName. The header back button and the system back key both close it, and no
 * state is kept between launches.
 */
package com.selderio.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selderio.app.R;
import com.selderio.app.Utils.Function;

/**
 * Shows the app's name and the installed version.
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout img_back;
    TextView txt_app_name, txt_app_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        doDeclaration();
    }

    private void doDeclaration() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        txt_app_name = (TextView) findViewById(R.id.txt_app_name);
        txt_app_version = (TextView) findViewById(R.id.txt_app_version);

        txt_app_name.setText(getString(R.string.app_name));
        // The "Version " prefix is added here, so a helper result of "1.2" shows as "Version 1.2".
        txt_app_version.setText("Version " + Function.getAppVersionName(AboutActivity.this));

        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
