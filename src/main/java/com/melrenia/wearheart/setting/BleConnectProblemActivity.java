/*
 * Shows a fixed list of five Bluetooth connection problems, where tapping a row expands its answer
 * and tapping it again collapses it. The adapter keeps one selectedPosition (-1 means none). A row
 * click updates it and calls notifyItemChanged for the old and new rows, so bind redraws them with
 * a fade. Change animations are turned off in onCreate so those rebinds happen in place instead of
 * with the default cross-fade, leaving the fade as the only visible transition.
 */
package com.melrenia.wearheart.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;

public class BleConnectProblemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fades the view in or out over 1000 ms; setFillAfter keeps the final alpha once the animation
     * ends.
     */
    public void fadeView(View view, boolean show) {
        Animation fadeInAnimation = null;
        if (show) {
            fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            view.startAnimation(fadeInAnimation);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setDuration(1000);
        } else {
            fadeInAnimation = new AlphaAnimation(1.0f, 0.0f);
            view.startAnimation(fadeInAnimation);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setDuration(1000);
        }
    }

    void initViews() {
        ((TextView) findViewById(R.id.public_head_title)).setText(getString(R.string.ble_connect_problem_title));


        findViewById(R.id.public_head_back).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_problem);
        initViews();

        RecyclerView rv = findViewById(R.id.rv);
        RecyclerView.ItemAnimator itemAnimator = rv.getItemAnimator();
        // Turning off change animations makes notifyItemChanged rebind the same holder without a
        // cross-fade between old and new item views.
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator animator = (SimpleItemAnimator) itemAnimator;
            animator.setSupportsChangeAnimations(false);
        }
        rv.getItemAnimator().setChangeDuration(300);
        rv.getItemAnimator().setMoveDuration(300);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new ProblemAdapter());
    }

    public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.ProblemViewHolder> {

        final String[] titles = new String[]{getString(R.string.ble_connect_problem_title1),
                getString(R.string.ble_connect_problem_title2),
                getString(R.string.ble_connect_problem_title3),
                getString(R.string.ble_connect_problem_title4),
                getString(R.string.ble_connect_problem_title5)};

        /**
         * Has six entries while titles has five; getItemCount uses titles, so only the first five
         * are read.
         */
        final int[] icons = new int[]{R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black,
                R.drawable.my_icon_dengpao_black
        };

        final String[] counts = new String[]{getString(R.string.ble_connect_problem_count1),
                getString(R.string.ble_connect_problem_count2),
                getString(R.string.ble_connect_problem_count3),
                getString(R.string.ble_connect_problem_count4),
                getString(R.string.ble_connect_problem_count5)};

        /**
         * Index of the one expanded row, or -1 when all rows are collapsed.
         */
        int selectedPosition = -1;

        public class ProblemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final TextView titleText;
            public final TextView infoText;
            public final ImageView iconImage;
            public final LinearLayout contentLayout;

            /**
             * Receives the inflated row root and listens for clicks on the whole row.
             */
            public ProblemViewHolder(ViewGroup parent) {
                super(parent);
                titleText = parent.findViewById(R.id.contactName);
                infoText = parent.findViewById(R.id.infos);
                iconImage = parent.findViewById(R.id.list_img);
                contentLayout = parent.findViewById(R.id.list_lin);
                parent.setOnClickListener(this);
            }

            public void bind(int position, String title, String info, int iconRes) {
                titleText.setText(title);
                infoText.setText(info);
                iconImage.setBackgroundResource(iconRes);
                // Only the selected row shows and fades in its answer; every other row is hidden
                // and faded out on each bind.
                if (position == selectedPosition) {
                    contentLayout.setVisibility(View.VISIBLE);
                    fadeView(contentLayout, true);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    fadeView(contentLayout, false);
                }
            }

            @Override
            public void onClick(View v) {
                // Example: with row 2 open, tapping row 4 sets the selection to 4 and rebinds both
                // 2 and 4; tapping row 4 again resets it to -1 and rebinds only row 4.
                if (selectedPosition == getLayoutPosition()) {
                    selectedPosition = -1;
                    ProblemAdapter.this.notifyItemChanged(getLayoutPosition());
                } else {
                    int oldPosition = selectedPosition;
                    selectedPosition = getLayoutPosition();
                    ProblemAdapter.this.notifyItemChanged(oldPosition);
                    ProblemAdapter.this.notifyItemChanged(selectedPosition);
                }
            }
        }

        @Override
        public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProblemViewHolder((ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.common_problem_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ProblemViewHolder holder, int position) {
            // Titles, answers and icons are read at the same index, so each array must hold at
            // least getItemCount entries.
            holder.bind(position, titles[position], counts[position], icons[position]);
        }


        @Override
        public int getItemCount() {
            return titles.length;
        }
    }
}
