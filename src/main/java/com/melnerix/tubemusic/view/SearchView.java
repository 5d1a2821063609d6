/*
 * Shows a search screen that swaps between a list of past keywords and a paged list of video
 * results. A search from the keyboard or from a history row runs through doSearch, which asks
 * VideoDAO for the first page. Its answer is posted to the UI thread and shown only if no newer
 * search has started since. Scrolling to the end then asks for further pages, using the keyword
 * and page token that the first answer stored. setHomeActivity must be called before doSearch,
 * since doSearch uses homeActivity without a null check.
 */
package com.melnerix.tubemusic.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.melnerix.tubemusic.HomeActivity;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.dao.VideoDAO;
import com.melnerix.tubemusic.data.dao.VideoDAOCallback;
import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.NativeADItem;
import com.melnerix.tubemusic.data.entity.RateItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.database.entity.SearchHistoryItem;
import com.melnerix.tubemusic.database.helper.SearchHistoryDBHelper;
import com.melnerix.tubemusic.statistics.StatisticsHelper;
import com.melnerix.tubemusic.util.DataCollectionHelper;
import com.melnerix.tubemusic.util.DeviceInfo;
import com.melnerix.tubemusic.util.RateHelper;
import com.melnerix.tubemusic.view.list.search.SearchListViewAdapter;
import com.melnerix.tubemusic.view.list.search.SearchSuggestionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout {
    private LoadMoreListView listView;
    private SearchListViewAdapter searchAdapter;
    private SearchSuggestionListAdapter suggestionAdapter;
    private EditText textSearchBar;
    private ListView suggestionListView;
    private ProgressBar progressBar;
    private HomeActivity homeActivity;
    private ImageButton closeButton;
    private ImageButton backButton;

    /**
     * Token for the next page of results; null before the first page arrives and after the last
     * page, and load-more stops in both cases.
     */
    private String nextPageToken = null;
    /**
     * Keyword of the latest search whose first page has arrived; load-more sends it again with
     * nextPageToken.
     */
    private String savedKeyword = null;
    /** Searches started so far; an answer is shown only while its search is the latest. */
    private int searchCount;

    public SearchView(Context context) {
        super(context);
        setupView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Both constructors call this. The listeners below use fields assigned later in this method,
     * such as textSearchBar and closeButton, which works because they run only on user events.
     */
    public void setupView(Context context) {
        RelativeLayout view = (RelativeLayout) View
                .inflate(context, R.layout.search_view, null);
        addView(view);

        backButton = (ImageButton) view.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        closeButton = (ImageButton) view.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text hides this button through afterTextChanged, and the focus
                // request brings the suggestion list back through the focus listener.
                textSearchBar.setText("");
                textSearchBar.requestFocus();
                selectView();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        suggestionListView = (ListView) view.findViewById(R.id.suggestionList);
        suggestionAdapter = new SearchSuggestionListAdapter(context);
        suggestionListView.setAdapter(suggestionAdapter);
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last suggestion row clears the history and every row before it is a keyword.
                // For example, with three keywords the count is 4, positions 0 to 2 search and
                // position 3 clears.
                if (position < suggestionAdapter.getCount() - 1) {
                    Object o = suggestionAdapter.getItem(position);
                    if (o instanceof SearchHistoryItem) {
                        doSearch(((SearchHistoryItem) o).getKeyword());
                    }
                } else {
                    // clear search history
                    SearchHistoryDBHelper.getSharedInstance().clearKeywords();
                    // Redraws the suggestion list after its history has been cleared.
                    suggestionAdapter.notifyDataSetChanged();
                }
            }
        });

        listView = (LoadMoreListView) view.findViewById(R.id.searchResultList);
        searchAdapter = new SearchListViewAdapter(context);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StatisticsHelper.sharedInstance().sendEvent("1.8 列表点击分布", "搜索结果项");

                BaseListItem item = null;
                // Out-of-range positions leave item null, so the click does nothing.
                if (position >= 0 && position < searchAdapter.getCount()) {
                    item = (BaseListItem) searchAdapter.getItem(position);
                }

                if (item != null && homeActivity != null) {
                    if (item instanceof VideoItem) {
                        StatisticsHelper.sharedInstance().sendEvent("2.0 视频播放分析", "搜索列表", ((VideoItem) item).getTitle() + "|" + ((VideoItem) item).getVideoURL());
                        homeActivity.openVideo((VideoItem) item);
                    } else if (item instanceof NativeADItem) {
                    } else if (item instanceof RateItem) {
                        StatisticsHelper.sharedInstance().sendEvent("2.7 评价提示", "点击-搜索列表");
                        RateHelper.sharedInstance().goRate(homeActivity);
                    }
                }
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // load the next page of results at the end of the list; stop when there is no
                // search yet or its last page has come (no next page token)
                if (nextPageToken == null || savedKeyword == null) {
                    listView.onLoadMoreComplete();
                } else {
                    final int search = searchCount;
                    VideoDAO.getSharedInstance().searchByKeyword(savedKeyword, new VideoDAOCallback() {
                        @Override
                        public void getVideoItem(List<VideoItem> result, String nToken) {
                            // Later pages are appended as they come. appendData adds no ad or rate
                            // rows to them. A page of a search that a new one has replaced is
                            // dropped.
                            if (search == searchCount) {
                                nextPageToken = nToken;
                                searchAdapter.appendData(new ArrayList<BaseListItem>(result));
                            }
                            listView.onLoadMoreComplete();
                        }
                    }, nextPageToken);
                }
            }
        });

        textSearchBar = (EditText) view.findViewById(R.id.searchText);
        textSearchBar.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus switches to the suggestions; losing focus changes nothing,
                // and doSearch switches back to the results.
                if (hasFocus == true) {
                    suggestionListView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        textSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text to clear.
                if (textSearchBar.getText().length() > 0) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            }
        });
        textSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;

                // Only the search action is consumed (true); any other action returns false and
                // gets the editor's default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String curKeyword = v.getText().toString();
                        doSearch(curKeyword);

                        result = true;
                }

                return result;
            }
        });
    }

    public void doSearch(final String keyword) {
        // Pre-increment gives this search the newest number, so callbacks that captured an older
        // number fail their check.
        final int search = ++searchCount;
        // clean current search result
        clear();
        // reset page token
        nextPageToken = null;
        // With both null, a load-more that fires while this request is pending completes at once
        // instead of fetching a page of the old search.
        savedKeyword = null;

        // The focus listener reacts only to gaining focus, so clearing it here does not reopen the
        // suggestions.
        textSearchBar.clearFocus();

        // keep the soft keyboard hidden
        homeActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressBar.setVisibility(View.VISIBLE);
        listView.requestFocus();

        suggestionListView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // Fills the bar when the search came from a history row rather than from typing.
        textSearchBar.setText(keyword);
        hideKeyboard();

        // analytics: record search
        StatisticsHelper.sharedInstance().sendEvent("1.7 搜索关键词", keyword);

        // record keyword searched by the user
        DataCollectionHelper.recordData(keyword, DeviceInfo.countryCode, DeviceInfo.rid);

        // record search history
        VideoDAO.getSharedInstance().recordSearch(keyword);

        // A null page token asks for the first page.
        VideoDAO.getSharedInstance().searchByKeyword(keyword, new VideoDAOCallback() {
            @Override
            public void getVideoItem(final List<VideoItem> result, final String newPageToken) {
                // The results are applied on the UI thread because views and adapter data are
                // changed there.
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The keyword and token are stored only once results arrive, which is what
                        // allows load-more to start. The answer of a search that a later one has
                        // replaced is not shown.
                        if (search == searchCount) {
                            savedKeyword = keyword;
                            nextPageToken = newPageToken;

                            Log.e("search result", "" + result.size());
                            searchAdapter.updateData(new ArrayList<BaseListItem>(result));
                            progressBar.setVisibility(View.GONE);
                        }

                        // add to search history
                        SearchHistoryDBHelper.getSharedInstance().addOrUpdateKeyword(keyword);
                    }
                });

            }
        }, null);
    }

    /**
     * The focus request triggers the focus listener, which shows the suggestions; nothing happens
     * until setHomeActivity has been called.
     */
    public void selectView() {
        if (textSearchBar != null && homeActivity != null) {
            textSearchBar.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) this.homeActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(textSearchBar, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Clears the results, hides the keyboard and empties the bar before hiding the whole view.
     */
    public void hide() {
        clear();
        hideKeyboard();
        textSearchBar.setText("");
        this.setVisibility(View.GONE);
    }

    public void clear() {
        searchAdapter.cleanContents();
    }

    /**
     * Does nothing without homeActivity, because the input service is taken from it.
     */
    private void hideKeyboard(){
        if (homeActivity != null) {
            InputMethodManager imm = (InputMethodManager) homeActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textSearchBar.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

}
