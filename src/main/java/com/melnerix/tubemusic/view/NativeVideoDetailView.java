/*
 * Drives the video page shown over the home screen. openVideo records the item in history,
 * restarts playback, resets the info rows and requests the first page of related videos and
 * comments. One DASHVideoController plays through whichever of the normal or fullscreen video
 * views is current; fullscreen and exitFullscreen move the surface and the screen orientation
 * between them. Each list pages with a token field that its load-more listener reads. Back, share,
 * fullscreen and play-finished events from both video views arrive through DashVideoViewCallback.
 */
package com.melnerix.tubemusic.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.costum.android.widget.LoadMoreListView;
import com.melnerix.tubemusic.HomeActivity;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.dashplayer.DASHFullscreenVideoView;
import com.melnerix.tubemusic.dashplayer.DASHNormalVideoView;
import com.melnerix.tubemusic.dashplayer.DASHVideoController;
import com.melnerix.tubemusic.dashplayer.DashVideoViewCallback;
import com.melnerix.tubemusic.data.dao.ChannelDAO;
import com.melnerix.tubemusic.data.dao.ChannelDAOCallback;
import com.melnerix.tubemusic.data.dao.CommentDAO;
import com.melnerix.tubemusic.data.dao.CommentDAOCallback;
import com.melnerix.tubemusic.data.dao.RelatedVideoDAO;
import com.melnerix.tubemusic.data.dao.RelatedVideoDAOCallback;
import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.ChannelItem;
import com.melnerix.tubemusic.data.entity.Comment;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.database.helper.VideoHistoryHelper;
import com.melnerix.tubemusic.util.SegmentedButtonHelper;
import com.melnerix.tubemusic.view.list.comment.CommentListAdapter;
import com.melnerix.tubemusic.view.list.info.InfoListAdapter;
import com.melnerix.tubemusic.view.list.related.RelatedListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The video page: the player on top, then an ad and three segments (info, related videos,
 * comments) of which one list shows at a time. Fullscreen moves playback to the fullscreen video
 * view laid over the whole page.
 */
public class NativeVideoDetailView extends RelativeLayout implements DashVideoViewCallback {
    /**
     * May stay null; in that case orientation requests are skipped and everything else still runs.
     */
    private HomeActivity homeActivity;

    private DASHNormalVideoView videoView;
    private DASHFullscreenVideoView fullscreenVideoView;
    private DASHVideoController videoController;
    private NativeAdView adView;

    private ListView infoList;
    private LoadMoreListView relatedList;
    private LoadMoreListView commentList;
    private InfoListAdapter infoAdapter;
    private RelatedListViewAdapter relatedAdapter;
    private CommentListAdapter commentAdapter;

    /**
     * Set by openVideo; both load-more listeners check it for null because loadRelated and
     * loadComments read its id.
     */
    private VideoItem currentVideoItem;
    /** Next page of each list; null once the last page has come (or before the first). */
    private String relatedPageToken;
    private String commentPageToken;

    public NativeVideoDetailView(Context context) {
        super(context);
        // Both constructors build the same child views, so creating the view in code or from XML
        // ends the same way.
        setupView(context);
    }

    public NativeVideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    private void setupView(Context context) {
        View view = View.inflate(context, R.layout.native_video_detail_view, null);
        // The findViewById calls below search this view's tree, which holds the inflated layout
        // once it is added here.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoView = (DASHNormalVideoView) findViewById(R.id.videoView);
        // Both video views report to this page, so an event from either one lands in the callback
        // methods below.
        videoView.setVideoListener(this);
        fullscreenVideoView = (DASHFullscreenVideoView) findViewById(R.id.fullscreenVideoView);
        fullscreenVideoView.setVideoListener(this);
        // One controller for the page; its surface moves between the two video views.
        videoController = new DASHVideoController(context);

        adView = (NativeAdView) findViewById(R.id.adView);

        infoList = (ListView) findViewById(R.id.infoList);
        infoAdapter = new InfoListAdapter(context);

        relatedList = (LoadMoreListView) findViewById(R.id.relatedList);
        relatedAdapter = new RelatedListViewAdapter(context);
        relatedList.setAdapter(relatedAdapter);
        relatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // no header row: the position is the adapter index
                Object item = relatedAdapter.getItem(position);
                if (item instanceof VideoItem) {
                    openVideo((VideoItem) item);
                }
            }
        });
        relatedList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no next token or no current video there is nothing to fetch, so the footer
                // closes at once; otherwise loadRelated closes it when the page arrives.
                if (relatedPageToken != null && currentVideoItem != null) {
                    loadRelated(relatedPageToken);
                } else {
                    relatedList.onLoadMoreComplete();
                }
            }
        });

        commentList = (LoadMoreListView) findViewById(R.id.commentList);
        commentAdapter = new CommentListAdapter(context);
        commentList.setAdapter(commentAdapter);
        commentList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same rule as the related list, applied to the comment token.
                if (commentPageToken != null && currentVideoItem != null) {
                    loadComments(commentPageToken);
                } else {
                    commentList.onLoadMoreComplete();
                }
            }
        });

        SegmentedButtonHelper segmentHelper = new SegmentedButtonHelper(context);
        Button segInfo = (Button) findViewById(R.id.segInfo);
        segmentHelper.addButton(segInfo, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(infoList);
            }
        });
        segmentHelper.addButton((Button) findViewById(R.id.segRelated), new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(relatedList);
            }
        });
        segmentHelper.addButton((Button) findViewById(R.id.segComments), new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(commentList);
            }
        });
        // segInfo is selected last, once all three buttons have been added to the helper.
        segmentHelper.selectButton(segInfo);
    }

    private void showList(ListView list) {
        // Exactly one list is visible after each call; a list that is none of the three hides all
        // three.
        infoList.setVisibility(list == infoList ? VISIBLE : GONE);
        relatedList.setVisibility(list == relatedList ? VISIBLE : GONE);
        commentList.setVisibility(list == commentList ? VISIBLE : GONE);
    }

    public void openVideo(VideoItem item) {
        // Stored first because loadRelated and loadComments below read its id.
        currentVideoItem = item;
        setVisibility(VISIBLE);
        VideoHistoryHelper.getSharedInstance().recordHistory(item);

        // player: the previous video's player goes before the controller builds a new one
        videoView.releasePlayer();
        videoView.setVideoItem(item);
        // Both views get the item, so either one can be the controller's current view.
        fullscreenVideoView.setVideoItem(item);
        videoController.setCurrentVideoView(videoView);
        videoController.playYouTubeVideo(item);

        // info rows; the channel (its icon) follows
        infoAdapter.setVideoItem(item);
        // Clears the previous video's channel so its icon is not shown while the new channel
        // loads.
        infoAdapter.setChannelItem(null);
        // set here, not in setupView: the rows need the item
        infoList.setAdapter(infoAdapter);
        // A new ChannelDAO is made on each open; its reply fills in the channel and redraws the
        // rows.
        new ChannelDAO().getChannelByID(item.channelID, new ChannelDAOCallback() {
            @Override
            public void onChannelLoaded(ChannelItem channel) {
                infoAdapter.setChannelItem(channel);
                infoAdapter.notifyDataSetChanged();
            }
        });

        // first pages of the related videos and the comments
        relatedPageToken = null;
        // Old rows are cleared before the request, so the previous video's items are gone even
        // before the reply comes.
        relatedAdapter.cleanContents();
        loadRelated(null);
        commentPageToken = null;
        commentAdapter.cleanContents();
        loadComments(null);

        // A new ad is requested each time a video is opened.
        adView.reloadAd();
    }

    /**
     * Loads a page of the current video's related videos: a null token asks for the first page,
     * which replaces the rows; later pages are appended.
     */
    private void loadRelated(final String pageToken) {
        RelatedVideoDAO.getSharedInstance().getRelatedVideos(currentVideoItem.getId(), pageToken, new RelatedVideoDAOCallback() {
            @Override
            public void onVideoLoaded(List<VideoItem> videoItemList, String nextPageToken) {
                // The next token is stored for every page, so a reply with a null token ends
                // paging: later load-more calls close the footer at once.
                relatedPageToken = nextPageToken;
                // First pages skip onLoadMoreComplete because openVideo, not the load-more
                // listener, asked for them.
                if (pageToken == null) {
                    // Copying into a new ArrayList widens the element type to BaseListItem, which
                    // the adapter takes.
                    relatedAdapter.updateData(new ArrayList<BaseListItem>(videoItemList));
                } else {
                    relatedAdapter.appendData(new ArrayList<BaseListItem>(videoItemList));
                    relatedList.onLoadMoreComplete();
                }
            }
        });
    }

    /** Loads a page of the current video's comments, as loadRelated does for related videos. */
    private void loadComments(final String pageToken) {
        CommentDAO.getSharedInstance().getCommentByVideoID(currentVideoItem.getId(), pageToken, new CommentDAOCallback() {
            @Override
            public void onCommentLoaded(List<Comment> resultList, String nextPageToken) {
                commentPageToken = nextPageToken;
                if (pageToken == null) {
                    commentAdapter.updateData(new ArrayList<BaseListItem>(resultList));
                } else {
                    commentAdapter.appendData(new ArrayList<BaseListItem>(resultList));
                    commentList.onLoadMoreComplete();
                }
            }
        });
    }

    private boolean isFullscreen() {
        // The fullscreen view's visibility is the only fullscreen flag: fullscreen sets it to
        // VISIBLE and exitFullscreen sets it to GONE.
        return fullscreenVideoView.getVisibility() == VISIBLE;
    }

    private void exitFullscreen() {
        // Reverses fullscreen in order: the fullscreen view gives up its surface and hides before
        // the controller switches back to the normal view.
        fullscreenVideoView.exitFullscreen();
        fullscreenVideoView.removeSurfaceView();
        fullscreenVideoView.setVisibility(GONE);
        videoController.setCurrentVideoView(videoView);
        videoController.switchToVideoView(videoView);
        if (homeActivity != null) {
            homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Leaves fullscreen (not while its controls are locked); from the page itself, closes the page
     * and releases the player.
     */
    @Override
    public void goBack() {
        if (isFullscreen()) {
            // While the controls are locked, Back does nothing and the page stays in fullscreen.
            if (!fullscreenVideoView.isLocked()) {
                exitFullscreen();
            }
        } else {
            // Outside fullscreen, Back closes the whole page; the next openVideo releases and
            // rebuilds the player again.
            videoView.releasePlayer();
            setVisibility(GONE);
        }
    }

    @Override
    public void share() {
        // Before the first openVideo there is nothing to share; the chooser's title is the video's
        // title.
        if (currentVideoItem != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, currentVideoItem.getVideoURL());
            getContext().startActivity(Intent.createChooser(intent, currentVideoItem.getTitle()));
        }
    }

    @Override
    public void lockStatusChanged(boolean locked) {
        // goBack asks the fullscreen view itself (isLocked), so nothing is kept here.
    }

    @Override
    public void fullscreen() {
        // Orientation is requested before the view swap; without an activity the swap still
        // happens in the current orientation.
        if (homeActivity != null) {
            homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        fullscreenVideoView.setVisibility(VISIBLE);
        // The surface has to leave the normal view before the fullscreen view can take it.
        videoView.removeSurfaceView();
        // The controller is pointed at the fullscreen view before switching, as exitFullscreen
        // does for the normal view.
        videoController.setCurrentVideoView(fullscreenVideoView);
        videoController.switchToVideoView(fullscreenVideoView);
        fullscreenVideoView.enterFullscreen();
    }

    @Override
    public void playFinished() {
        // A video that ends in fullscreen first returns to the normal view, and then the normal
        // view's state is cleared.
        if (isFullscreen()) {
            exitFullscreen();
        }
        videoView.clearState();
    }
}
