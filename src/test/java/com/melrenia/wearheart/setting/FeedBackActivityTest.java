/*
 * Submits the feedback form twice, first empty and then filled in. Each time it checks the toast
 * and whether the screen closes.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.mine.MineSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** Empty feedback is refused on the screen; written feedback with an e-mail is taken by the server. */
    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        Activity feedback = MineSteps.tap(MineSteps.mine("13900000281"), R.id.rl_mines_feedback);
        // An empty submit is refused on the screen with the feedback_null toast, and the screen
        // stays open.
        feedback.findViewById(R.id.bt_feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_null), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.ed_feedback_advice)).setText("The step count stops at night.");
        ((EditText) feedback.findViewById(R.id.et_feedback_email)).setText("lily@example.com");
        feedback.findViewById(R.id.bt_feedback_submit).performClick();
        // settle lets the server call finish; the success toast and the closing come only after
        // it.
        AppStart.settle();
        assertEquals(feedback.getString(R.string.conmit_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
