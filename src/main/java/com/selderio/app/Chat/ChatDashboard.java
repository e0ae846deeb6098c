/*
 * Runs the chat screen: three list fragments in a pager with swiping turned off, a tab strip built
 * from custom views, a menu to start a conversation or create a group, and bottom links to home,
 * games and notifications. The tab styling is done by setTabsize, which gives the chosen tab its
 * indicator and bold font and the others a light font. The tab selection listener, the
 * start-conversation action and moveTabpositions all call it. In onCreate the adapter must be
 * built before the TabLayout is linked, and the tab views must be inflated before any styling
 * call. The static tabLayout lets showNotificationDot toggle unread dots without an activity
 * reference.
 */
package com.selderio.app.Chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.Group_Step1Activity;
import com.selderio.app.Activity.LoginActivity;
import com.selderio.app.Activity.MyGamesActivity;
import com.selderio.app.Activity.NotificationActivity;
import com.selderio.app.Fragment.AllFriendsFragment;
import com.selderio.app.Fragment.GroupchatListFragment;
import com.selderio.app.Fragment.SingleChatListFragment;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Chat screen with three tabs: 0 single chats, 1 group chats, 2 all friends. Swiping is turned
 * off, so pages change only through tab or menu actions. pageFrom "2" (also when the screen was
 * opened without a "PageFrom" extra) means home or back goes to DashBoardActivity. "3" opens on the
 * group tab.
 */
public class ChatDashboard extends AppCompatActivity implements View.OnClickListener {

    public CustomViewPager viewPager;
    /**
     * Static, so it holds the tab strip of the most recently created instance, and
     * showNotificationDot acts on that strip.
     */
    public static TabLayout tabLayout;
    public FrameLayout menu_container;
    public TextView menu_create_group_txt, menu_start_conv;
    public LinearLayout img_edit_bg, rootLayout;
    /**
     * onCreate replaces this with the "PageFrom" extra or "2". Home and back treat any value other
     * than the ones they check as plain finish().
     */
    public String pageFrom = "0";
    public LinearLayout create_groupmenu_container;
    public ImageView blurredImageView;
    private Typeface normaltext = null, boldtext = null;
    public ViewPagerAdapter adapter;
    LinearLayout layout_ta_home, layout_tab_chat, layout_tab_game, layout_tab_notification;
    /**
     * Stops a double tap from starting two activities, because the first tap sets it before
     * finishing; onResume clears it.
     */
    boolean isPageChange = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_dashboard);

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(false);
        normaltext = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        boldtext = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        // The adapter must exist before setupWithViewPager, which creates one tab per adapter
        // page. setupTabIcons then needs tabs 0 to 2.
        setupViewPager(viewPager);
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The ripple and the built-in indicator are turned off because selection is shown by the
        // custom view's own indicator in setTabsize.
        tabLayout.setTabRippleColor(null);
        tabLayout.setSelectedTabIndicatorHeight(0);
        menu_container = (FrameLayout) findViewById(R.id.menu_container);
        menu_create_group_txt = (TextView) findViewById(R.id.create_group);
        menu_start_conv = (TextView) findViewById(R.id.start_convers);
        blurredImageView = (ImageView) findViewById(R.id.blurred_imageView);
        create_groupmenu_container = (LinearLayout) findViewById(R.id.create_groupmenu_container);
        img_edit_bg = (LinearLayout) findViewById(R.id.img_edit_bg);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);

        layout_ta_home = (LinearLayout) findViewById(R.id.layout_ta_home);
        layout_tab_game = (LinearLayout) findViewById(R.id.layout_tab_game);
        layout_tab_notification = (LinearLayout) findViewById(R.id.layout_tab_notification);
        layout_tab_chat = (LinearLayout) findViewById(R.id.layout_tab_chat);

        // Any exception while reading extras is ignored, and pageFrom keeps its current value.
        try {

            if (getIntent() != null) {
                if (getIntent().getStringExtra("PageFrom") != null) {
                    pageFrom = getIntent().getStringExtra("PageFrom");
                    Log.e("pageFrom", pageFrom);
                } else {
                    pageFrom = "2";
                    // With no "PageFrom" extra, this screen is the entry point, so a logged-out
                    // user is sent to login with the task cleared.
                    if (!Sessions.getSessionBool("LoginFlag", ChatDashboard.this)) {
                        Intent intent = new Intent(ChatDashboard.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }

        } catch (Exception ex) {
        }

        img_edit_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "2" opens the dashboard as a fresh task. Every other value, including "3", just
                // closes this screen, unlike the home tab which also sends "3" to the dashboard.
                if (pageFrom.equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("PageFrom", "2");
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        menu_start_conv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItem returns the instance stored at position 1 in setupViewPager, so isUp is
                // read from the group tab's own fragment.
                GroupchatListFragment f2 = (GroupchatListFragment) adapter.getItem(1);
                Log.e("menu_start_conv", "" + f2.isUp);
                blurredImageView.setVisibility(View.GONE);
                // The open menu is slid down and its flag cleared before the screen leaves it, so
                // it does not stay open behind the next page.
                if (f2.isUp) {
                    f2.isUp = false;
                    Function.slideDown(create_groupmenu_container, menu_container);
                }

                // Start conversation moves to the friends page (2) and styles that tab as
                // selected.
                viewPager.setCurrentItem(2);
                setTabsize(0, 14, false);
                setTabsize(1, 14, false);
                setTabsize(2, 16, true);

            }
        });

        menu_create_group_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupchatListFragment f2 = (GroupchatListFragment) adapter.getItem(1);
                Log.e("menu_create_group_txt", "" + f2.isUp);
                blurredImageView.setVisibility(View.GONE);
                if (f2.isUp) {
                    f2.isUp = false;
                    Function.slideDown(create_groupmenu_container, menu_container);
                }

                // The group setup screen is opened with viewType 1 and empty id, name, description
                // and image fields.
                Intent intent = new Intent(ChatDashboard.this, Group_Step1Activity.class);
                intent.putExtra("viewType", 1);
                intent.putExtra("grpid", "");
                intent.putExtra("grpname", "");
                intent.putExtra("grpdesc", "");
                intent.putExtra("grpurl", "");
                startActivity(intent);
            }
        });


        // The menu starts hidden; Function.slideDown hides it again after it has been shown.
        menu_container.setVisibility(View.GONE);

        // Positions 0 and 1 each get their own styling. Any other position, which with three pages
        // can only be 2, styles tab 2 as selected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    Log.e("onTabSelected", "0");
                    setTabsize(0, 16, true);
                    setTabsize(1, 14, false);
                    setTabsize(2, 14, false);
                } else if (tab.getPosition() == 1) {
                    Log.e("onTabSelected", "1");
                    setTabsize(0, 14, false);
                    setTabsize(1, 16, true);
                    setTabsize(2, 14, false);
                } else {
                    Log.e("onTabSelected", "2");
                    setTabsize(0, 14, false);
                    setTabsize(1, 14, false);
                    setTabsize(2, 16, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // No listener is set on layout_tab_chat, since this screen is already the chat screen.
        layout_ta_home.setOnClickListener(this);
        layout_tab_game.setOnClickListener(this);
        layout_tab_notification.setOnClickListener(this);

        // This must run before the setTabsize calls below, because setTabsize reads each tab's
        // custom view, which does not exist until now.
        setupTabIcons();

        setTabsize(0, 16, true);
        setTabsize(1, 14, false);
        setTabsize(2, 14, false);

        // "3" opens the screen on the group tab, overriding the tab 0 styling just applied.
        if (pageFrom.equals("3")) {
            moveTabpositions(1);
        }
    }

    /**
     * The order of addFrag fixes the positions used everywhere: 0 single chats, 1 groups, 2
     * friends. The cast in the menu handlers depends on position 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new SingleChatListFragment(), getResources().getString(R.string.chat_title2));
        adapter.addFrag(new GroupchatListFragment(), getResources().getString(R.string.chat_title1));
        adapter.addFrag(new AllFriendsFragment(), getResources().getString(R.string.chat_title3));
        viewPager.setAdapter(adapter);
    }

    /**
     * Home goes to the dashboard as a fresh task when pageFrom is "2" or "3" and otherwise
     * finishes. Games and notifications start their activity and close this one, and notifications
     * receives PageFrom "1" and TabCount 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_ta_home:
                if (pageFrom.equals("2") || pageFrom.equals("3")) {
                    Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("PageFrom", "2");
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
            case R.id.layout_tab_game:
                if (!isPageChange) {
                    isPageChange = true;
                    startActivity(new Intent(ChatDashboard.this, MyGamesActivity.class));
                    finish();
                }
                break;
            case R.id.layout_tab_notification:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(ChatDashboard.this, NotificationActivity.class);
                    intent.putExtra("PageFrom", "1");
                    intent.putExtra("TabCount", 3);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.layout_tab_chat:
                break;
        }
    }

    /**
     * Each tab gets its own inflated custom_tab view with white text. requireNonNull fails fast if
     * the pager produced fewer than three tabs.
     */
    private void setupTabIcons() {

        View tabOne = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView chatsTab = (TextView) tabOne.findViewById(R.id.tab);
        chatsTab.setTextColor(getResources().getColor(R.color.white));
        chatsTab.setText(getResources().getString(R.string.chat_title2));
        Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(tabOne);

        View tabTwo = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView groupsTab = (TextView) tabTwo.findViewById(R.id.tab);
        groupsTab.setTextColor(getResources().getColor(R.color.white));
        groupsTab.setText(getResources().getString(R.string.chat_title1));
        Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(tabTwo);

        View tabThree = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView friendsTab = (TextView) tabThree.findViewById(R.id.tab);
        friendsTab.setTextColor(getResources().getColor(R.color.white));
        friendsTab.setText(getResources().getString(R.string.chat_title3));
        Objects.requireNonNull(tabLayout.getTabAt(2)).setCustomView(tabThree);

    }

    /**
     * Reads the indicator and label from the custom view set in setupTabIcons, so it needs that
     * method to have run first.
     */
    public void setTabsize(int fragment, int tsize, boolean isShowBorder) {
        View ChatCustom = tabLayout.getTabAt(fragment).getCustomView();
        TextView chattxt = (TextView) ChatCustom.findViewById(R.id.tab);
        View ChatIndicator = ChatCustom.findViewById(R.id.view_wish_list);
        if (isShowBorder) {
            ChatIndicator.setVisibility(View.VISIBLE);
            chattxt.setTypeface(boldtext);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout does not
            // shift when the selection changes.
            ChatIndicator.setVisibility(View.INVISIBLE);
            chattxt.setTypeface(normaltext);
        }
    }

    /**
     * Does nothing when the tab has no custom view yet. GONE hides the dot and removes the space
     * it takes.
     */
    public static void showNotificationDot(int index, boolean show) {
        View ChatCustom = tabLayout.getTabAt(index).getCustomView();
        if (ChatCustom != null) {
            ImageView unread = (ImageView) ChatCustom.findViewById(R.id.unread_indication);
            if (show) {
                unread.setVisibility(View.VISIBLE);
            } else {
                unread.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The same rule as the back icon: "2" rebuilds the task around the dashboard, and any other
     * value finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (pageFrom.equals("2")) {
            Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("PageFrom", "2");
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Keeps the fragment instances it is given and returns them from getItem, so callers get the
     * same objects that addFrag stored.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The two lists stay parallel, with each title at the same index as its fragment.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns null because the tab text comes from the custom views set in setupTabIcons.
            return null;
        }
    }

    @Override
    protected void onResume() {
        // Cleared when the screen comes back into view, so the games and notification links work
        // again.
        isPageChange = false;
        super.onResume();
    }

    /**
     * Switches the pager to the given page, but the styling always marks tab 1 as selected;
     * onCreate calls this with 1 when pageFrom is "3".
     */
    public void moveTabpositions(int fragment)
    {
        viewPager.setCurrentItem(fragment);
        setTabsize(0, 14, false);
        setTabsize(1, 16, true);
        setTabsize(2, 14, false);
    }

}
