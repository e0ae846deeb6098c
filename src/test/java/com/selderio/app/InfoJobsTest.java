/*
 * Robolectric tests for the three info screens in the dashboard's navigation drawer. Each test
 * registers the replies WebApiStandIn should give, then calls fromDrawer, which logs in user 11,
 * fires the drawer item and returns the activity the dashboard launched. The FAQ test checks the
 * BG_101034 list, the answer panel a row tap opens, and a back button that takes two presses to
 * leave. The About test checks fixed text only. The Feedback test checks that blank input is
 * refused and that typed text is sent form-encoded through BG_101035.
 */
package com.selderio.app;

import static com.selderio.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selderio.app.Activity.AboutActivity;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.FAQActivity;
import com.selderio.app.Activity.FeedbackActivity;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** FAQ, About and Feedback, opened from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    /**
     * Obtained through the static get(), so the tests and the app share it. Each test registers
     * its answers before opening the screen that asks for them.
     */
    private final WebApiStandIn api = WebApiStandIn.get();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    /** Logs Ann in from the start and opens the drawer item's screen. */
    private Activity fromDrawer(int item) {
        // setup() takes the dashboard through create, start and resume. The menu action then runs
        // the same handler a drawer tap would, and startNext builds whatever activity that handler
        // launched.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                TestSupport.logIn("11", "Ann", "ann@example.com")).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return TestSupport.startNext(dashboard);
    }

    @Test
    public void faqShowsTheAnswerOfTheQuestionTapped() {
        // The reply lists two questions. The test taps adapter position 1, so the order of this
        // array decides which question and answer are expected.
        api.answer(Constant.BG_101034, TestSupport.ok("[{\"CategoryId\":\"1\",\"QuestionId\":\"1\","
                + "\"Question\":\"How do I pin a game?\",\"Answer\":\"Open the game and tap Pin.\"},"
                + "{\"CategoryId\":\"2\",\"QuestionId\":\"2\",\"Question\":\"How do I leave a group?\","
                + "\"Answer\":\"Open the group's details and tap Leave.\"}]"));
        FAQActivity faq = (FAQActivity) fromDrawer(R.id.nav_faq);
        RecyclerView questions = faq.findViewById(R.id.rc_faq);
        // Waits up to 10000 ms for both rows. The request must then carry Ann's id 11 and the
        // token tied to her login, in that order.
        TestSupport.idleUntil(() -> questions.getAdapter().getItemCount() == 2, 10000);
        assertEquals(Arrays.asList("11", "token-11"), api.last(Constant.BG_101034).values);
        // A RecyclerView creates no child views until it is measured and laid out. Without this
        // 720 by 2000 pass, findViewHolderForAdapterPosition(1) would find no holder.
        questions.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 720, 2000);
        View second = questions.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("How do I leave a group?", text(second, R.id.txt_question));

        // The tap hides the list and fills the answer panel from the second item, so both the
        // panel's question and its answer must match that item.
        second.performClick();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.layout_faq_answer).getVisibility());
        assertEquals(View.GONE, questions.getVisibility());
        assertEquals("How do I leave a group?", text(faq.getWindow().getDecorView(), R.id.txt_faq_question));
        assertEquals("Open the group's details and tap Leave.", text(faq.getWindow().getDecorView(), R.id.txt_faq_answer));

        // Back closes the answer first, then the screen.
        faq.findViewById(R.id.img_back).performClick();
        assertEquals(View.VISIBLE, questions.getVisibility());
        // The first back press only brings the list back. The activity starts finishing only on
        // the second press.
        assertFalse(faq.isFinishing());
        faq.findViewById(R.id.img_back).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        AboutActivity about = (AboutActivity) fromDrawer(R.id.nav_about_gioco);
        assertEquals(about.getString(R.string.app_name), text(about.getWindow().getDecorView(), R.id.txt_app_name));
        assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.txt_app_version));
    }

    @Test
    public void feedbackIsSentOnceTyped() {
        // This reply is raw JSON with a Table wrapper rather than one built by TestSupport.ok. The
        // activity reads its Message for the toast checked at the end.
        api.answer(Constant.BG_101035, "{\"Table\":[{\"Success\":true,\"Message\":\"Thanks for your feedback\"}]}");
        FeedbackActivity feedback = (FeedbackActivity) fromDrawer(R.id.nav_feed_back);

        // Nothing typed: the user is asked for it and nothing is sent.
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("   ");
        // Text made only of spaces counts as empty, so the toast appears. settle lets pending work
        // run before the check that BG_101035 recorded zero requests.
        feedback.findViewById(R.id.txt_send_feedback).performClick();
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals(0, api.requests(Constant.BG_101035).size());

        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("Love the LAN events & groups");
        feedback.findViewById(R.id.txt_send_feedback).performClick();
        TestSupport.idleUntil(feedback::isFinishing, 10000);
        // The feedback arrives URL-encoded between the user id and the token: spaces become + and
        // & becomes %26. The activity finishes once the reply is handled, which is what idleUntil
        // waits for.
        assertEquals(Arrays.asList("11", "Love+the+LAN+events+%26+groups", "token-11"),
                api.last(Constant.BG_101035).values);
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
    }
}
