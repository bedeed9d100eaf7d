package com.melrenia.wearheart.cycle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import settings.SettingsStore;
import settings.UserSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CycleActivityTest {

    /** First setup as the Mines tab opens it: a period that began 10 days ago, 28/5 days. */
    @Test
    public void setupSendsPhasesAndCycleScreenCountsToNextPeriod() {
        Application context = RuntimeEnvironment.getApplication();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -10);
        new UserSettings(context).setLastPeriodDate(start.get(Calendar.YEAR) + "-"
                + (start.get(Calendar.MONTH) + 1) + "-" + start.get(Calendar.DAY_OF_MONTH));

        Intent init = new Intent(context, CycleInitActivity.class).putExtra("CYCLE_INIT_TAG_TYPE", "CYCLE_INIT_TAG_A");
        CycleInitActivity setup = Robolectric.buildActivity(CycleInitActivity.class, init).setup().get();
        setup.findViewById(R.id.button_cycle_int_save).performClick();

        // period 5, safe 4, fertile 10 (ovulation 14 days before the next period), safe 9
        SettingsStore store = new SettingsStore(context);
        assertArrayEquals(new int[]{5, 4, 10, 9}, new int[]{store.getCyclePeriod(), store.getCycleOne(),
                store.getCycleDanger(), store.getCycleTwo()});
        assertEquals("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_CYCLE",
                shadowOf(context).getBroadcastIntents().get(0).getAction());

        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(CycleActivity.class.getName(), next.getComponent().getClassName());
        CycleActivity cycle = Robolectric.buildActivity(CycleActivity.class, next).setup().get();
        TextView state = cycle.findViewById(R.id.text_cycle_end);
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("Next period in 18 days"));
        assertEquals(CycleActivity.PHASE_DANGER, cycle.phaseOf(CalendarDay.today().getDate()));
    }
}
