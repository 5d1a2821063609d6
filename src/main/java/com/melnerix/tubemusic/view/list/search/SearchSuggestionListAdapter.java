/*
 * Lists recent search keywords from SearchHistoryDBHelper, capped at ten, followed by one clear
 * row. The RealmResults are fetched in the constructor and again whenever reloadData is called.
 * The row count, item lookup, view type and getView each decide keyword versus clear from that
 * list's size.
 */
package com.melnerix.tubemusic.view.list.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.database.entity.SearchHistoryItem;
import com.melnerix.tubemusic.database.helper.SearchHistoryDBHelper;

import io.realm.RealmResults;

public class SearchSuggestionListAdapter extends BaseAdapter {

    private Context context;
    private RealmResults<SearchHistoryItem> keywordList;

    public SearchSuggestionListAdapter(Context context){
        super();
        this.context = context;
        reloadData();
    }

    public void reloadData(){
        keywordList = SearchHistoryDBHelper.getSharedInstance().recentKeywords();
    }

    @Override
    public int getCount() {
        // No keywords means no rows at all, not even the clear row. Otherwise one clear row is
        // added: 3 keywords give 4 rows, and 15 keywords give 11 (ten keywords plus clear).
        if(keywordList == null || keywordList.size() == 0){
            return 0;
        }
        else if(keywordList.size() < 10){
            return keywordList.size() + 1;
        }
        else{
            return 11;
        }
    }

    @Override
    public Object getItem(int position) {
        // The clear row has no keyword.
        return keywordList == null || getItemViewType(position) == 1 ? null: keywordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row, index getCount()-1, is the clear row; with 3 keywords that is index
        // 3.
        if(position >= getCount()-1){
            return 1;
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // This reaches the same split as getItemViewType by another route. Index 10 is the clear
        // row when the list is capped, and index size() is the clear row when there are fewer than
        // ten keywords.
        if(position >= 10 || position >= keywordList.size()){
            // last one, show clear
            if(convertView == null){
                convertView = View.inflate(context, R.layout.search_suggestion_clear_item, null);
            }
            view = convertView;
        }
        else{
            if(convertView == null){
                convertView = View.inflate(context, R.layout.search_suggestion_item, null);
            }

            SearchHistoryItem searchItem = keywordList.get(position);

            TextView textKeyword = (TextView) convertView.findViewById(R.id.textKeyword);
            textKeyword.setText(searchItem.getKeyword());
            view = convertView;
        }
        return view;
    }
}
