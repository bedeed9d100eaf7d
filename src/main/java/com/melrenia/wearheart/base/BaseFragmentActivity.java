package com.melrenia.wearheart.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens that hold fragment pages (HomeActivity, ExerciseRecordActivity); they use
 * getSupportFragmentManager for their pager adapters.
 */
public class BaseFragmentActivity extends FragmentActivity {

}
