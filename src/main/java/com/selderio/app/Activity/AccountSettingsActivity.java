package com.selderio.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selderio.app.R;

/**
 * The settings menu: each row opens its own screen. It shares activity_account_settings with
 * NotificationSettingsActivity, which hides this menu and shows the notification part instead;
 * here the menu is shown and the notification part stays hidden.
 * Callers pass "PageFrom" ("1" from the profile, "2" from the dashboard drawer); both stay under
 * this screen, so back simply closes it either way.
 */
public class AccountSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout layout_settings_menu, layout_notification_settings_page, img_back;
    LinearLayout layout_menu_notification, layout_menu_edit_profile, layout_menu_faq, layout_menu_feedback, layout_menu_about;

    /**
     * Set when a row starts a screen and cleared in onResume, so a quick double tap opens only one
     * copy.
     */
    boolean isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        doDeclaration();
    }

    private void doDeclaration() {
        layout_settings_menu = (LinearLayout) findViewById(R.id.layout_settings_menu);
        layout_notification_settings_page = (LinearLayout) findViewById(R.id.layout_notification_settings_page);
        img_back = (LinearLayout) findViewById(R.id.img_back);

        layout_menu_notification = (LinearLayout) findViewById(R.id.layout_menu_notification);
        layout_menu_edit_profile = (LinearLayout) findViewById(R.id.layout_menu_edit_profile);
        layout_menu_faq = (LinearLayout) findViewById(R.id.layout_menu_faq);
        layout_menu_feedback = (LinearLayout) findViewById(R.id.layout_menu_feedback);
        layout_menu_about = (LinearLayout) findViewById(R.id.layout_menu_about);

        // activity_account_settings is shared with NotificationSettingsActivity, so this screen
        // must show the menu part and hide the notification part itself.
        layout_settings_menu.setVisibility(View.VISIBLE);
        layout_notification_settings_page.setVisibility(View.GONE);

        // Every row and the back button share this activity's onClick, which switches on the view
        // id.
        img_back.setOnClickListener(this);
        layout_menu_notification.setOnClickListener(this);
        layout_menu_edit_profile.setOnClickListener(this);
        layout_menu_faq.setOnClickListener(this);
        layout_menu_feedback.setOnClickListener(this);
        layout_menu_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.layout_menu_notification:
                OpenPage(NotificationSettingsActivity.class);
                break;

            case R.id.layout_menu_edit_profile:
                OpenPage(EditProfileActivity.class);
                break;

            case R.id.layout_menu_faq:
                OpenPage(FAQActivity.class);
                break;

            case R.id.layout_menu_feedback:
                OpenPage(FeedbackActivity.class);
                break;

            case R.id.layout_menu_about:
                OpenPage(AboutActivity.class);
                break;
        }
    }

    /**
     * None of the opened screens reads an extra; a second tap before this screen resumes is
     * ignored, as the callers do.
     */
    private void OpenPage(Class<?> page) {
        // A second tap before this screen resumes is dropped. Without the guard, two taps would
        // stack two copies of the same screen.
        if (!isPageChange) {
            isPageChange = true;
            startActivity(new Intent(AccountSettingsActivity.this, page));
        }
    }

    @Override
    protected void onResume() {
        // Cleared here so the menu works again once the opened screen is closed and this one
        // returns to the front.
        isPageChange = false;
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes the menu whether it was opened from the profile or from the dashboard
        // drawer.
        finish();
        super.onBackPressed();
    }
}
