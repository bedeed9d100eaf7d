/*
 * Opens the help screens from the Me tab of a logged-in account with MineSteps and checks what
 * each shows. That is the version line and update state on About, the page and dot position in the
 * guide, and the expanding answers of the common problems list. text returns a TextView's text as
 * a plain String for the equality checks.
 */
package com.melrenia.wearheart.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.HomeActivity;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.mine.MineSteps;
import com.melrenia.wearheart.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.recyclerview.widget.RecyclerView;

/** The help screens of the Me tab: about, the user guide it opens, and the common problems. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** About shows the installed version and, from the server, that it is the newest. */
    @Test
    public void aboutShowsTheVersionAndThatItIsTheNewest() throws Exception {
        // tap returns the screen that the tapped row opens.
        Activity about = MineSteps.tap(MineSteps.mine("13900000291"), R.id.rl_mines_about);
        // The version line is the title string followed directly by the installed version name,
        // with nothing between them.
        assertEquals(about.getString(R.string.version_title) + AppUtils.getVersionName(about), text(about, R.id.about_app_version));
        // The update state reflects the server's answer, here that no newer version exists.
        assertEquals(about.getString(R.string.app_already_new), text(about, R.id.tv_app_upload_version_state));
    }

    /** The guide, opened from About: four dots; tapping the last dot shows the last page under the light dot; the button closes it. */
    @Test
    public void guideDotTurnsToItsPageAndTheButtonClosesTheGuide() throws Exception {
        Activity about = MineSteps.tap(MineSteps.mine("13900000292"), R.id.rl_mines_about);
        Activity guide = MineSteps.tap(about, R.id.rl_about_instructions);
        android.view.ViewGroup dots = guide.findViewById(R.id.in_ll);
        // The dots are the children of in_ll in page order, so child 3 is the fourth and last.
        dots.getChildAt(3).performClick();
        AppStart.settle();
        // settle lets the page change run; the pager must then be on page 3.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) guide.findViewById(R.id.in_viewpager)).getCurrentItem());
        ImageView light = guide.findViewById(R.id.iv_light_dots);
        // The spacing between dots is read from the laid-out positions of the first two.
        int step = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(step > 0);
        // all four dots fit on the screen, each the light dot's size
        assertEquals(light.getWidth(), dots.getChildAt(3).getWidth());
        // The light dot is placed by its left margin, one step a page, so page 3 puts it 3 × step
        // from the start.
        assertEquals(3 * step, ((RelativeLayout.LayoutParams) light.getLayoutParams()).leftMargin);
        guide.findViewById(R.id.bt_experience).performClick();
        // The experience button closes the guide by finishing it, so isFinishing is true right
        // after the click.
        assertTrue(guide.isFinishing());
    }

    /** Common problems from Me: a tapped question opens its answer and closes the one open before. */
    @Test
    public void tappedQuestionShowsItsAnswerAlone() throws Exception {
        HomeActivity home = MineSteps.mine("13900000293");
        Activity problems = MineSteps.tap(home, R.id.rl_mines_common_problem);
        RecyclerView list = problems.findViewById(R.id.rv);
        // The second row is opened first so that there is an open answer for the next tap to
        // close.
        list.getChildAt(1).performClick();
        AppStart.settle();
        list.getChildAt(2).performClick();
        AppStart.settle();
        // Opening row 2 closes row 1, so only one answer is visible at a time.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.list_lin).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.list_lin).getVisibility());
        // Row 2 shows the info3 string, so the answer strings are numbered from one against
        // zero-based rows.
        assertEquals(problems.getString(R.string.common_problem_list_info3),
                ((TextView) list.getChildAt(2).findViewById(R.id.infos)).getText().toString());
    }
}
