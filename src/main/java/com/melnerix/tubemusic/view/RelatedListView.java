/*
 * Shows the signed-in user's channel subscriptions, or a login prompt when no access token exists,
 * and lets the user open one channel's videos and play them. Two pull-to-refresh lists sit side by
 * side: tapping a subscription slides the video list in and fetches that channel's first page, and
 * the back button slides it out and clears the open channel. Each list keeps its own next-page
 * token, which load-more uses and each load replaces. currentSubscriptionItem marks the open
 * channel, so answers for an earlier channel are dropped. Opening a channel, playing a video,
 * searching and logging in need the home activity and detail view set first.
 */
package com.melnerix.tubemusic.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.melnerix.tubemusic.HomeActivity;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.dao.SubscriptionDAO;
import com.melnerix.tubemusic.data.dao.SubscriptionDAOCallback;
import com.melnerix.tubemusic.data.dao.VideoDAO;
import com.melnerix.tubemusic.data.dao.VideoDAOCallback;
import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.SubscriptionItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.statistics.StatisticsHelper;
import com.melnerix.tubemusic.view.list.subscription.SubscriptionListViewAdapter;
import com.melnerix.tubemusic.view.list.subscription.SubscriptionVideoListAdapter;
import com.melnerix.tubemusic.youtube.account.AccountCallback;
import com.melnerix.tubemusic.youtube.account.AccountManager;
import com.melnerix.tubemusic.youtube.account.AuthPageActivity;

import java.util.ArrayList;
import java.util.List;

public class RelatedListView extends RelativeLayout {

    /**
     * List of subscribed channels; it stays underneath and slides left when a channel's videos
     * slide over it.
     */
    private PullAndLoadListView subscriptionListView;
    /**
     * Videos of the open channel, slid in from the right by loadChannel and out again by
     * goBackFromChannel.
     */
    private PullAndLoadListView subscriptionVideoListView;
    private RelativeLayout loginView;
    private ProgressBar progressBar;

    private HomeActivity homeActivity;

    private NavigationView navigationView;

    private NativeVideoDetailView nativeVideoDetailView;

    /**
     * Next-page token for subscriptions; when it is null or empty, load-more finishes without a
     * request.
     */
    private String subscriptionToken;
    /**
     * Next-page token for the open channel's videos; when it is null, load-more finishes without a
     * request. It is reset to null whenever a channel is opened, refreshed or closed.
     */
    private String subscriptionVideoToken;

    private SubscriptionListViewAdapter subscriptionAdapter;
    private SubscriptionVideoListAdapter subscriptionVideoAdapter;
    /**
     * True until the first reload, so only that first load shows the progress bar.
     */
    private Boolean firstLoad;

    /**
     * Set by loadChannel and cleared by goBackFromChannel, so isNeedGoback tells whether a
     * channel's videos are showing.
     */
    private boolean needGoback;

    public boolean isNeedGoback() {
        return needGoback;
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Replaces the bar that setupView took from the layout, so later loads show and hide this one
     * instead.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setNativeVideoDetailView(NativeVideoDetailView nativeVideoDetailView) {
        this.nativeVideoDetailView = nativeVideoDetailView;
    }

    public RelatedListView(Context context) {
        super(context);
        setupView(context);
    }

    public RelatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Channel whose videos are open, or null; callbacks compare against it by reference to drop
     * pages for a channel that is no longer open.
     */
    private SubscriptionItem currentSubscriptionItem;

    private void setupView(final Context context) {

        // Added with default params; the findViewById calls below search this view's children, so
        // these ids must exist in related_list_view.
        View view = View.inflate(context, R.layout.related_list_view, null);
        addView(view);
        firstLoad = true;
        // setup progressBar.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // setup 'login' view.
        loginView = (RelativeLayout) findViewById(R.id.loginView);


        // setup subscription list
        subscriptionListView = (PullAndLoadListView) findViewById(R.id.subscriptionList);
        subscriptionAdapter = new SubscriptionListViewAdapter(context);
        subscriptionListView.setAdapter(subscriptionAdapter);

        subscriptionListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadSubscription();
            }
        });

        subscriptionListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null or empty token means the last page was reached or a reload has cleared
                // it, so the footer closes at once.
                if (subscriptionToken != null && subscriptionToken.length() > 0) {
                    SubscriptionDAO.getSharedInstance().getSubscriptions(subscriptionToken, new SubscriptionDAOCallback() {
                        @Override
                        public void subscriptionLoaded(List<SubscriptionItem> resultList, String pageToken) {
                            if (pageToken != null && pageToken.length() != 0) {
                                Log.e("next token", pageToken);
                            }
                            else{
                                Log.e("next token", "null");
                            }
                            // Stored even when null, which ends paging; new items are appended,
                            // not swapped in.
                            subscriptionToken = pageToken;
                            if (resultList != null) {
                                subscriptionAdapter.appendData(new ArrayList<BaseListItem>(resultList));
                            }
                            // Reached on every answer, so the footer closes whether or not a page
                            // came back.
                            subscriptionListView.onLoadMoreComplete();
                        }
                    });
                }
                else{
                    subscriptionListView.onLoadMoreComplete();
                }
            }
        });

        subscriptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so shift the position by one
                SubscriptionItem subscriptionItem = (SubscriptionItem) subscriptionAdapter.getItem(position-1);
                if (subscriptionItem != null && nativeVideoDetailView != null){
                    // Passing true gives the slide-in animation and clears the previous channel's
                    // videos.
                    loadChannel(subscriptionItem, true);
                }
            }
        });

        // setup subscription video list
        subscriptionVideoListView = (PullAndLoadListView) findViewById(R.id.subscriptionVideoList);

        subscriptionVideoListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentSubscriptionItem != null){
                    // Passing false leaves the list in place, and its old items stay until the new
                    // first page replaces them.
                    loadChannel(currentSubscriptionItem, false);
                }
            }
        });

        subscriptionVideoListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
               if (currentSubscriptionItem != null && subscriptionVideoToken != null){
                   // Captured at request time; if the user goes back or opens another channel
                   // before the answer, the identity check below fails and nothing is appended,
                   // but the footer still closes.
                   final SubscriptionItem channel = currentSubscriptionItem;
                   VideoDAO.getSharedInstance().getVideoByChannelID(currentSubscriptionItem.channelId, new VideoDAOCallback(){
                       @Override
                       public void getVideoItem(List<VideoItem> result, String nextToken) {
                           // A page of a channel that is no longer open is dropped.
                           if (result != null && channel == currentSubscriptionItem){
                               subscriptionVideoToken = nextToken;
                               subscriptionVideoAdapter.appendData(new ArrayList<BaseListItem>(result));
                           }
                           subscriptionVideoListView.onLoadMoreComplete();
                       }
                   }, subscriptionVideoToken);
               }
               else{
                   subscriptionVideoListView.onLoadMoreComplete();
               }
            }
        });

        subscriptionVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so shift the position by one
                VideoItem videoItem = (VideoItem) subscriptionVideoAdapter.getItem(position-1);
                if (videoItem != null && nativeVideoDetailView != null){
                    // The event label joins title and URL with a bar, e.g. title "Intro" gives
                    // "Intro|" followed by the video URL.
                    StatisticsHelper.sharedInstance().sendEvent("2.0 视频播放分析", "订阅频道", videoItem.getTitle()
                            + "|" + videoItem.getVideoURL());
                    nativeVideoDetailView.openVideo(videoItem);
                }
            }
        });

        subscriptionVideoAdapter = new SubscriptionVideoListAdapter(getContext());
        subscriptionVideoListView.setAdapter(subscriptionVideoAdapter);


        // setup navigation view
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setTitle(R.string.seg_subscription);
        // The back button stays hidden until loadChannel shows it.
        navigationView.getLeftButton().setVisibility(GONE);
        navigationView.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackFromChannel();
            }
        });

        // Opens the search screen through the home activity; it does nothing before
        // setHomeActivity.
        navigationView.setRightClicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeActivity != null) {
                    homeActivity.showSearchView();
                }
            }
        });

        ImageButton btnLogin = (ImageButton) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("clicekd", "clicked");
                Intent intent = new Intent(getContext(), AuthPageActivity.class);
                if (homeActivity != null) {
                    // Request code 1 comes back with the sign-in result to the home activity;
                    // updateView must run again after that to swap the login view for the list.
                    homeActivity.startActivityForResult(intent, 1);
                }
            }
        });
        // Runs during construction, so a stored access token starts a subscription load at once.
        updateView();
    }

    /**
     * Chooses between the login prompt and the subscription list by whether an access token
     * exists; with a token it also reloads the list. The video list's visibility is not changed
     * here.
     */
    public void updateView() {
        if (AccountManager.getSharedInstance().getAccessToken() == null) {
            loginView.setVisibility(VISIBLE);
            subscriptionListView.setVisibility(GONE);
        } else {
            loginView.setVisibility(GONE);
            subscriptionListView.setVisibility(VISIBLE);
            reloadSubscription();
        }
    }

    /**
     * Shows the progress bar only on the first call and clears firstLoad; it requests nothing, so
     * a later reloadSubscription will not show the bar again.
     */
    public void reloadData() {
        if (firstLoad == true){
            firstLoad = false;
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
            }
        }
    }


    public void reloadSubscription() {
        if (firstLoad == true){
            firstLoad = false;
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
            }
        }
        // Cleared before the token refresh; the request below asks for the first page (null token).
        // Any load-more started meanwhile sees no token and stops.
        subscriptionToken = null;
        Log.e("reload subscription", "reload");
        // The first page is requested only after the token has been refreshed when needed, so the
        // request carries a current token.
        AccountManager.getSharedInstance().getAccessTokenIfNeedRefresh(new AccountCallback() {
            @Override
            public void accessTokenRefreshed(String token) {
                SubscriptionDAO.getSharedInstance().getSubscriptions(null, new SubscriptionDAOCallback() {
                    @Override
                    public void subscriptionLoaded(List<SubscriptionItem> resultList, String pageToken) {
                        // The first page's token replaces any earlier one; a null or empty token
                        // turns load-more into a no-op.
                        subscriptionToken = pageToken;
                        if (progressBar != null){
                            progressBar.setVisibility(GONE);
                        }
                        // On a null result the old items stay and only the refresh header closes.
                        if (resultList != null) {
                            // Reports how many subscriptions came back, e.g. "25" for a page of 25
                            // items.
                            StatisticsHelper.sharedInstance().sendEvent("2.5 订阅列表数量", "" + resultList.size());
                            subscriptionListView.setVisibility(VISIBLE);
                            subscriptionAdapter.updateData(new ArrayList<BaseListItem>(resultList));
                            Log.e("setted count", ""+subscriptionAdapter.getCount());
                            subscriptionAdapter.notifyDataSetChanged();
                        }
                        subscriptionListView.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * Opens a channel's videos by setting the navigation state, optionally animating and clearing,
     * then requesting the first page. A tap passes reload true; pulling the video list passes
     * false, which keeps the list's position and old items until they are replaced. Nothing
     * happens if any of the three views is missing.
     */
    public void loadChannel(SubscriptionItem subscriptionItem, boolean reload) {
        if (subscriptionListView != null && subscriptionVideoListView != null && navigationView != null) {
            // subscriptionItem must be non-null, since its title and channel id are read here
            // before any check.
            StatisticsHelper.sharedInstance().sendEvent("2.5 频道点击量", subscriptionItem.title, subscriptionItem.channelId);
            needGoback = true;
            navigationView.getLeftButton().setVisibility(VISIBLE);
            navigationView.setTitle(subscriptionItem.title);
            subscriptionVideoListView.setVisibility(VISIBLE);
            if (reload) {
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
                // With a width of 1080 px, the video list jumps to x=1080 and animates to 0 while
                // the subscription list moves to -1080, so the channel slides in from the right.
                subscriptionVideoListView.setTranslationX(subscriptionVideoListView.getWidth());
                subscriptionVideoListView.animate().translationX(0);
                subscriptionListView.animate().translationX(-subscriptionListView.getWidth());
                subscriptionVideoAdapter.cleanContents();
            }
            // Reset before the request so the request asks for the first page.
            subscriptionVideoToken = null;
            // Set before the request so the callback's identity check recognizes this channel.
            currentSubscriptionItem = subscriptionItem;
            VideoDAO.getSharedInstance().getVideoByChannelID(subscriptionItem.channelId, new VideoDAOCallback() {
                @Override
                public void getVideoItem(List<VideoItem> result, String nextToken) {
                    // The answer for a channel that is no longer open is dropped.
                    if (subscriptionItem != currentSubscriptionItem) {
                        return;
                    }
                    // The bar is hidden only for the open channel's answer; a dropped answer
                    // leaves it as it is.
                    if (progressBar != null){
                        progressBar.setVisibility(GONE);
                    }
                    if (result != null) {
                        subscriptionVideoToken = nextToken;
                        // updateData replaces the list's items, unlike appendData in load-more.
                        subscriptionVideoAdapter.updateData(new ArrayList<BaseListItem>(result));
                    }
                    // Called even on a null result, so a pull refresh always finishes once the
                    // current channel answers.
                    subscriptionVideoListView.onRefreshComplete();
                }
            }, subscriptionVideoToken);
        }
    }

    /**
     * Reverses loadChannel. needGoback is cleared even when the views are missing. Clearing the
     * open channel makes any pending first-page or load-more answer fail its identity check. The
     * video adapter keeps its items until the next tap clears them.
     */
    public void goBackFromChannel() {
        needGoback = false;
        if (subscriptionListView != null && subscriptionVideoListView != null && navigationView != null) {
            if (progressBar != null){
                progressBar.setVisibility(GONE);
            }
            subscriptionVideoToken = null;
            currentSubscriptionItem = null;
            navigationView.getLeftButton().setVisibility(GONE);
            navigationView.setTitle(R.string.seg_subscription);
            // The subscription list returns to 0 and the video list moves out by its own width,
            // e.g. to 1080 px, staying visible but off-screen to the right.
            subscriptionListView.animate().translationX(0);
            subscriptionVideoListView.animate().translationX(subscriptionVideoListView.getWidth());
        }
    }

}
