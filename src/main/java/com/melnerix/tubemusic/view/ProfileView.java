/*
 * Builds a profile panel from the profile_view layout and wires two side buttons. One opens the
 * feedback screen through the home activity. The other wipes the stored search keywords and the
 * watched-video history, then confirms with a short toast. Both constructors run the same setup,
 * so the panel behaves the same whether it is created in code or inflated from XML.
 */
package com.melnerix.tubemusic.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melnerix.tubemusic.HomeActivity;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.activity.FeedbackActivity;
import com.melnerix.tubemusic.database.helper.SearchHistoryDBHelper;
import com.melnerix.tubemusic.database.helper.VideoHistoryHelper;
import com.melnerix.tubemusic.sidebar.SideButton;

public class ProfileView extends RelativeLayout {

    /**
     * Host used to start the feedback screen; until setHomeActivity is called, the feedback button
     * does nothing.
     */
    private HomeActivity homeActivity;

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public ProfileView(Context context) {
        super(context);
        setupView(context);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(final Context context) {
        // Inflated without a parent, so the layout root's own size params are ignored and the
        // match-parent params passed to addView decide its size.
        View mainView = View.inflate(context, R.layout.profile_view, null);

        addView(mainView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        SideButton sideFeedback = (SideButton) mainView.findViewById(R.id.menuFeedback);
        sideFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeedbackActivity.class);
                if (homeActivity != null){
                    homeActivity.startActivity(intent);
                }
            }
        });

        SideButton sideClearHistory = (SideButton) mainView.findViewById(R.id.menuClearHistory);
        sideClearHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear search keyword history.
                SearchHistoryDBHelper.getSharedInstance().clearKeywords();
                // clear video history.
                VideoHistoryHelper.getSharedInstance().clearVideoHistory();

                // The toast uses the context captured at setup, so it still shows when no home
                // activity has been set.
                Toast.makeText(context, "Clear history successully.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
