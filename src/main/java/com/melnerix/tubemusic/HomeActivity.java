/*
 * Builds the home screen from its layout, hands this activity to five of its views and the video
 * page to the related and history lists, and binds each of the four bottom-menu buttons to one tab
 * view. After that wiring, the popular list starts loading. Later calls reach the stored views:
 * openVideo goes to the video page, showSearchView to the search view, and back presses and
 * activity results go to whichever view they concern.
 */
package com.melnerix.tubemusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.view.BottomMenuView;
import com.melnerix.tubemusic.view.HistoryListView;
import com.melnerix.tubemusic.view.MainListView;
import com.melnerix.tubemusic.view.NativeVideoDetailView;
import com.melnerix.tubemusic.view.ProfileView;
import com.melnerix.tubemusic.view.RelatedListView;
import com.melnerix.tubemusic.view.SearchView;

/**
 * The home screen: four tabs under a bottom menu, with the search view and the video page over
 * them.
 */
public class HomeActivity extends Activity {
    /**
     * Only views that methods after onCreate use are kept as fields; the history, profile and menu
     * views are used just inside onCreate.
     */
    private MainListView mainListView;
    private RelatedListView relatedListView;
    private SearchView searchView;
    private NativeVideoDetailView nativeVideoDetailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mainListView = (MainListView) findViewById(R.id.mainListView);
        relatedListView = (RelatedListView) findViewById(R.id.relatedListView);
        HistoryListView historyListView = (HistoryListView) findViewById(R.id.historyListView);
        ProfileView profileView = (ProfileView) findViewById(R.id.profileView);
        BottomMenuView bottomMenuView = (BottomMenuView) findViewById(R.id.bottomMenu);
        searchView = (SearchView) findViewById(R.id.searchView);
        nativeVideoDetailView = (NativeVideoDetailView) findViewById(R.id.detailView);

        mainListView.setHomeActivity(this);
        relatedListView.setHomeActivity(this);
        profileView.setHomeActivity(this);
        searchView.setHomeActivity(this);
        nativeVideoDetailView.setHomeActivity(this);
        // The related and history lists get the video page itself, not just the activity.
        relatedListView.setNativeVideoDetailView(nativeVideoDetailView);
        historyListView.setNativeVideoDetailView(nativeVideoDetailView);

        bottomMenuView.bindMenuItem(bottomMenuView.btnPopular, mainListView);
        bottomMenuView.bindMenuItem(bottomMenuView.btnRelated, relatedListView);
        bottomMenuView.bindMenuItem(bottomMenuView.btnHistory, historyListView);
        bottomMenuView.bindMenuItem(bottomMenuView.btnProfile, profileView);

        // The first tab's videos are requested only after every view above has been found and
        // wired.
        mainListView.reloadVideos(true);
    }

    /**
     * Relies on onCreate having stored the detail view; calling it earlier would hit a null field.
     */
    public void openVideo(VideoItem item) {
        nativeVideoDetailView.openVideo(item);
    }

    public void showSearchView() {
        searchView.setVisibility(View.VISIBLE);
        searchView.selectView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; it refreshes the related list, and other codes reach
        // only the superclass.
        if (requestCode == 1) {
            relatedListView.updateView();
        }
    }

    /**
     * Back leaves fullscreen (not while locked), then closes the video page, the search view and
     * an open channel, in that order.
     */
    @Override
    public void onBackPressed() {
        // Checks run from the topmost layer down, so each press closes one layer; only when none
        // is open does the default handling finish the activity.
        if (nativeVideoDetailView.getVisibility() == View.VISIBLE) {
            nativeVideoDetailView.goBack();
        } else if (searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else if (relatedListView.isNeedGoback()) {
            relatedListView.goBackFromChannel();
        } else {
            super.onBackPressed();
        }
    }
}
