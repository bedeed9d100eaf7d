/*
 * Shows a help screen with a back button, a title and a list of six question rows, where tapping a
 * row expands its answer and collapses any other open row. ProblemAdapter keeps one shared
 * selectedPosition. A row's click handler updates it and calls notifyItemChanged on the old and
 * new rows. RecyclerView then rebinds those rows, and bind shows or hides each answer based on
 * selectedPosition and starts fadeView. onCreate has to inflate the layout before initViews and
 * the list setup look up their views.
 */
package com.melrenia.wearheart;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 常见问题
 */

public class CommonProblemActivity extends Activity implements View.OnClickListener {

    /**
     * Set once in initViews and kept only so the header title can be set.
     */
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews and the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_common_problem);

        initViews();

       RecyclerView mContentRv = (RecyclerView) findViewById(R.id.rv);
        RecyclerView.ItemAnimator animator = mContentRv.getItemAnimator();
        // Turning off change animations lets a row that notifyItemChanged rebinds keep its holder
        // without the animator's own change effect, so fadeView alone makes the visible
        // transition.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Durations are in milliseconds and apply to the animator's change and move animations.
        mContentRv.getItemAnimator().setChangeDuration(300);
        mContentRv.getItemAnimator().setMoveDuration(300);
        // A vertical single-column list.
        mContentRv.setLayoutManager(new LinearLayoutManager(this));
        mContentRv.setAdapter(new ProblemAdapter());

    }

    /**
     * Hooks the header back button to this activity's onClick and fills in the title text.
     */
    void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.common_problem));
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled, and it closes the screen; any other id is ignored.
        switch (v.getId()){
            case R.id.public_head_back:
            finish();
            break;
        }
    }

    /**
     * An inner, non-static class, so its field initializers can call the activity's getString.
     * They run when the adapter is constructed in onCreate.
     */
    public class ProblemAdapter extends RecyclerView.Adapter {

        /**
         * titles, icons and infos are parallel arrays indexed by row position. getItemCount uses
         * titles.length, so all three must keep the same length (six), or bindHolder reads past
         * the end of a shorter array.
         */
        final String[] titles = {getString(R.string.common_problem_list_title1),getString(R.string.common_problem_list_title2),getString(R.string.common_problem_list_title3),
                getString(R.string.common_problem_list_title4),getString(R.string.common_problem_list_title5),getString(R.string.common_problem_list_title6)};

        /**
         * Every row currently uses the same drawable.
         */
        final int[] icons = {R.drawable.my_icon_jiahaoyou,R.drawable.my_icon_jiahaoyou,R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,R.drawable.my_icon_jiahaoyou,R.drawable.my_icon_jiahaoyou};

        final String[] infos = {getString(R.string.common_problem_list_info1),getString(R.string.common_problem_list_info2),getString(R.string.common_problem_list_info3),
         getString(R.string.common_problem_list_info4),getString(R.string.common_problem_list_info5),getString(R.string.common_problem_list_info6)};

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder itemViewCache, int position) {
            // The cast holds because createHolder only ever creates ProblemViewHolder instances.
            bindHolder((ProblemViewHolder) itemViewCache, position);
        }

        // position of the expanded item, -1 when none is expanded
        int selectedPosition = -1;

        /**
         * Inflates without attaching, since RecyclerView adds the row itself; the layout's root
         * must be a ViewGroup for the cast below.
         */
        public ProblemViewHolder createHolder(ViewGroup parent, int viewType) {
            View contactItemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.common_problem_list_item, parent, false);
            return new ProblemViewHolder((ViewGroup) contactItemView);
        }

        public void bindHolder(ProblemViewHolder holder, int position) {
            holder.bind(position, titles[position], infos[position],icons[position]);
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        /**
         * The whole row is one click target that toggles whether its answer is expanded.
         */
        public class ProblemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final TextView titleText;
            public final TextView infoText;
            public final ImageView iconImage;
            public final LinearLayout infoLayout;

            public ProblemViewHolder(ViewGroup parent) {
                super(parent);
                titleText = (TextView) parent.findViewById(R.id.contactName);
                infoText = (TextView) parent.findViewById(R.id.infos);
                iconImage = (ImageView) parent.findViewById(R.id.list_img);
                infoLayout = (LinearLayout) parent.findViewById(R.id.list_lin);
                parent.setOnClickListener(this);
            }

            public void bind(int position, String title, String info,int icon) {
                titleText.setText(title);
                infoText.setText(info);
                // The icon is applied as the view's background, not its image source.
                iconImage.setBackgroundResource(icon);
                // Example: with selectedPosition 2, row 2 shows its answer and fades it in, while
                // rows 0, 1 and 3 to 5 hide theirs.
                boolean selected = position == selectedPosition;
                if(selected) {
                    infoLayout.setVisibility(View.VISIBLE);
                    fadeView(infoLayout,true);
                } else {
                    infoLayout.setVisibility(View.GONE);
                    fadeView(infoLayout,false);
                }
            }

            @Override
            public void onClick(View v) {
                // Tapping the open row sets selectedPosition to -1 and rebinds only that row, so
                // no row stays expanded.
                if(selectedPosition == getLayoutPosition()) {
                    selectedPosition = -1;
                    notifyItemChanged(getLayoutPosition());
                } else {
                    // Example: with row 1 open, tapping row 3 sets preSelect to 1 and
                    // selectedPosition to 3. It then rebinds row 1, which hides its answer, and
                    // row 3, which shows it.
                    int preSelect = selectedPosition;
                    selectedPosition = getLayoutPosition();
                    notifyItemChanged(preSelect);
                    notifyItemChanged(selectedPosition);
                }
            }
        }
    }

    /**
     * Runs a 1000 ms alpha animation, from 0 to 1 when b is true and from 1 to 0 when false.
     * Fill-after keeps the final alpha once the animation ends.
     */
    public void fadeView( View view,boolean b) {
        if(b) {
            AlphaAnimation animation = new AlphaAnimation(0.0f,1.0f);
            view.startAnimation(animation);
            animation.setFillAfter(true);
            animation.setDuration(1000);
        }else {
            AlphaAnimation animation = new AlphaAnimation(1.0f,0.0f);
            view.startAnimation(animation);
            animation.setFillAfter(true);
            animation.setDuration(1000);
        }
    }
}
