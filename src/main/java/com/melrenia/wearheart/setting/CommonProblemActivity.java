/*
 * Shows a fixed list of seven help questions, where tapping a row reveals its answer and tapping
 * it again hides it. onCreate sets up the title bar, tunes the RecyclerView's item animator and
 * attaches ProblemAdapter. The adapter takes each row's title, answer and icon from three parallel
 * arrays and tracks a single expanded row in expandedPosition. A row click updates that field and
 * asks for the affected rows to be rebound, and bind then shows or hides the answer container and
 * runs a one-second fade through animateView.
 */
package com.melrenia.wearheart.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;

/**
 * 常见问题
 */
public class CommonProblemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fades the view in when z is true and out otherwise, over 1000 ms. setFillAfter keeps the
     * final alpha, so a faded-out view stays transparent until the next animation.
     */
    public void animateView(View view, boolean z) {
        if (z) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            view.startAnimation(alphaAnimation);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(1000L);
            return;
        }
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        view.startAnimation(alphaAnimation2);
        alphaAnimation2.setFillAfter(true);
        alphaAnimation2.setDuration(1000L);
    }

    private TextView titleView;

    void initTitleBar() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.common_problem));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.public_head_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);
        initTitleBar();

        RecyclerView recyclerView = findViewById(R.id.rv);
        // Change animations are switched off so that notifyItemChanged rebinds a row in place
        // rather than cross-fading two copies of it. That leaves the fade in bind as the row's
        // visible transition.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // These 300 ms durations apply to the animator that is already attached, since no other
        // animator is set.
        recyclerView.getItemAnimator().setChangeDuration(300);
        recyclerView.getItemAnimator().setMoveDuration(300);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 创建adapter对象
        final ProblemAdapter adapter = new ProblemAdapter();
        recyclerView.setAdapter(adapter);

    }

    /**
     * Adapter over the three arrays below. They are read with the same index, so infos and icons
     * must each have at least as many entries as titles, whose length sets the item count.
     */
    public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.ProblemViewHolder> {

        /**
         * Index of the one row whose answer is showing; -1 means every row is collapsed.
         */
        int expandedPosition = -1;

        final String[] titles = {
                getString(R.string.common_problem_list_title1),
                getString(R.string.common_problem_list_title2),
                getString(R.string.common_problem_list_title3),
                getString(R.string.common_problem_list_title4),
                getString(R.string.common_problem_list_title5),
                getString(R.string.common_problem_list_title6),
                getString(R.string.common_problem_list_title7)};

        /**
         * All seven entries point to the same drawable, so every row shows the same icon.
         */
        final int[] icons = {
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou,
                R.drawable.my_icon_jiahaoyou
        };

        final String[] infos = {
                getString(R.string.common_problem_list_info1),
                getString(R.string.common_problem_list_info2),
                getString(R.string.common_problem_list_info3),
                getString(R.string.common_problem_list_info4),
                getString(R.string.common_problem_list_info5),
                getString(R.string.common_problem_list_info6),
                getString(R.string.common_problem_list_info7)
        };

        @Override
        public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_problem_list_item, parent, false);
            ProblemViewHolder holder = new ProblemViewHolder(viewGroup);

            return holder;
        }

        @Override
        public void onBindViewHolder(ProblemViewHolder holder, int position) {

            // 绑定数据，把数据对应着显示在控件上
            holder.bind(position,titles[position], infos[position], icons[position]);
        }
        @Override
        public int getItemCount() {
            return titles.length;
        }

        public class ProblemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView titleView;
            public final TextView infoView;
            public final ImageView iconView;
            public final LinearLayout container;

            /**
             * The click listener is set on the whole row view, so tapping anywhere on the row
             * toggles its answer.
             */
            public ProblemViewHolder(final ViewGroup v) {
                super(v);
                titleView = v.findViewById(R.id.contactName);
                infoView = (TextView) v.findViewById(R.id.infos);
                iconView = (ImageView) v.findViewById(R.id.list_img);
                container = (LinearLayout) v.findViewById(R.id.list_lin);
                v.setOnClickListener(this);
            }

            /**
             * Fills in the row's texts and icon, then shows the container and fades it in only
             * when i equals expandedPosition; otherwise it hides the container and starts a
             * fade-out.
             */
            public void bind(int i,String title, String info, int resId) {
                titleView.setText(title);
                infoView.setText(info);
                iconView.setBackgroundResource(resId);
                if (i==expandedPosition){
                    container.setVisibility(View.VISIBLE);
                    animateView(container, true);
                }else {
                    container.setVisibility(View.GONE);
                    animateView(container, false);
                }
            }

            /**
             * Keeps at most one row open. For example, with row 2 open, tapping row 5 sets
             * expandedPosition to 5 and rebinds rows 2 and 5, so row 2 collapses and row 5 opens.
             * Tapping row 5 again sets -1 and rebinds only row 5.
             */
            @Override
            public void onClick(View v) {
                if (expandedPosition == getLayoutPosition()) {
                    expandedPosition = -1;
                    ProblemAdapter.this.notifyItemChanged(getLayoutPosition());
                } else {
                    int previousExpandedPosition = expandedPosition;
                    expandedPosition = getLayoutPosition();
                    ProblemAdapter.this.notifyItemChanged(previousExpandedPosition);
                    ProblemAdapter.this.notifyItemChanged(expandedPosition);
                }
            }
        }
    }
}
