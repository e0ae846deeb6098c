/*
 * Shows the post detail layout when created and reads the action and data of the intent that
 * opened it.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selderio.app.R;

public class PostDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        Intent intent = getIntent();
        intent.getAction();
        intent.getData();
    }
}
