/*
 * Shows the main pull-to-refresh video list, filled page by page from HotListDAO, with taps
 * opening videos or a rating prompt through the home activity. reloadVideos clears the paging
 * token and loads ads through AdManager. Only after that ad load reports back does it request page
 * 1, which replaces the list contents. Load-more then asks for the page number stored in pageToken
 * and appends the result. setHomeActivity must be called before reloadVideos, because without a
 * home activity neither ads nor videos are requested.
 */
package com.melnerix.tubemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.melnerix.tubemusic.HomeActivity;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.dao.HotListDAO;
import com.melnerix.tubemusic.data.dao.HotListDAOCallback;
import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.RateItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.statistics.StatisticsHelper;
import com.melnerix.tubemusic.util.RateHelper;
import com.melnerix.tubemusic.util.ad.AdLoadCallback;
import com.melnerix.tubemusic.util.ad.AdManager;
import com.melnerix.tubemusic.view.list.video.VideoListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>This is a custom view, which is used to display a list view
 * for main playlist.</p>
 */
public class MainListView extends RelativeLayout {
    /** Property:homeActivity **/
    private HomeActivity homeActivity;
    /** Property:mainListView **/
    private PullAndLoadListView mainListView;
    /** Property:mainAdapter **/
    private VideoListViewAdapter mainAdapter;
    /** Property:pageToken **/
    private String pageToken;
    /**
     * Shown only during a clean reload and hidden once the first-page callback returns.
     */
    private ProgressBar progressBar;

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public MainListView(Context context) {
        super(context);
        setupView(context);
    }

    public MainListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * <p>This method is used to initialize data and view.</p>
     */
    private void setupView(Context context) {
        View view = View.inflate(context, R.layout.main_list_view, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        mainListView = (PullAndLoadListView)findViewById(R.id.mainList);
        mainAdapter = new VideoListViewAdapter(context);
        mainListView.setAdapter(mainAdapter);

        // Call callback to reload data for list.
        mainListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh keeps the current rows on screen until the new first page
                // replaces them.
                reloadVideos(false);
            }
        });
        mainListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageToken is null until the first page arrives, so load more is skipped (and its
                // footer closed) during a reload.
                if (pageToken != null) {
                    HotListDAOCallback callback = new HotListDAOCallback() {
                        @Override
                        public void videoLoaded(List<VideoItem> list, int nextPage) {
                            // The next page number is stored as a decimal string, for example 2
                            // becomes "2", and parsed back below. A failed page (null list) keeps
                            // the token, so the same page is asked for next time.
                            if (list != null) {
                                pageToken = "" + nextPage;
                                // Appending keeps the rows already shown; the new videos are
                                // copied into a BaseListItem list for the adapter.
                                mainAdapter.appendData(new ArrayList<BaseListItem>(list));
                            }
                            mainListView.onLoadMoreComplete();
                        }
                    };
                    try {
                        // The stored token is parsed back to an int page number for the request.
                        HotListDAO.getSharedInstance().getVideoByPage(Integer.parseInt(pageToken), callback);
                    } catch (Exception err) {}
                } else {
                    // With no token the footer is closed at once, so the list can accept the next
                    // load-more.
                    mainListView.onLoadMoreComplete();
                }
            }
        });
        mainListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions count one row ahead of the adapter's items, so tapping position 3
                // reads adapter item 2.
                int index = position - 1;
                if (homeActivity != null) {
                    // Rows are either videos, which open and log two events, or rating prompts,
                    // which log a click and start the rating flow; other row types are ignored.
                    if (mainAdapter.getItem(index) instanceof VideoItem) {
                        VideoItem item = (VideoItem)mainAdapter.getItem(index);
                        homeActivity.openVideo(item);
                        StatisticsHelper.sharedInstance().sendEvent("1.8 列表点击分布", "主列表-点击详情");
                        // The play event records the title and URL joined by a vertical bar.
                        StatisticsHelper.sharedInstance().sendEvent("2.0 视频播放分析", "主列表", item.getTitle() + "|" + item.getVideoURL());
                    } else if (mainAdapter.getItem(index) instanceof RateItem) {
                        StatisticsHelper.sharedInstance().sendEvent("2.7 评价提示", "点击-主列表");
                        RateHelper.sharedInstance().goRate(homeActivity);
                    }
                }
            }
        });

        // Set on click listener for navigation view in order to show
        // search view.
        NavigationView navigationView = (NavigationView)findViewById(R.id.navigationView);
        // The navigation bar's right button opens search through the home activity.
        navigationView.setRightClicked(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeActivity != null) {
                    homeActivity.showSearchView();
                }
            }
        });
    }

    /**
     * <p>This method is used to reload videos for the view.</p>
     */
    public void reloadVideos(boolean initWithClean) {
        if (initWithClean) {
            // A clean reload empties the list and shows the spinner; a pull refresh leaves both
            // alone.
            mainAdapter.cleanContents();
            progressBar.setVisibility(View.VISIBLE);
        }
        pageToken = null;
        final HotListDAOCallback callback = new HotListDAOCallback() {
            @Override
            public void videoLoaded(List<VideoItem> list, int nextPage) {
                // Update data for list.
                if (list != null) {
                    // On success the token becomes the next page number, for example 2 after page
                    // 1, and the rows are replaced rather than appended.
                    synchronized (list) {
                        pageToken = "" + nextPage;
                        mainAdapter.updateData(new ArrayList<BaseListItem>(list));
                    }
                }
                // The refresh header and the spinner are both reset even when the page failed,
                // leaving the earlier rows unchanged.
                mainListView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
            }
        };
        if (homeActivity != null) {
            // The page 1 request is made from the ad callback, so it waits for the ad load to
            // finish and runs whether that load succeeded or failed.
            AdManager.sharedInstance().loadAds(homeActivity, new AdLoadCallback() {
                @Override
                public void adLoaded(boolean status) {
                    Log.e("adloaded", "" + status);
                    // Call for remote to obtain requested data.
                    HotListDAO.getSharedInstance().getVideoByPage(1, callback);
                }
            });
        }
    }
}
