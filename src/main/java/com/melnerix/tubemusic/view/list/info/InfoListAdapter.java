/*
 * Supplies the two fixed rows of a video detail list. Row 0 shows the title, the channel name with
 * a grey view count, the channel icon and a subscribe button; row 1 shows the publish date
 * followed by the description. Callers set the VideoItem, and optionally the ChannelItem, through
 * the setters before the list draws, and getView reads both fields on every call. Tapping
 * subscribe logs an event and asks AccountManager for an access token, then either records the
 * subscription through AccountDAO or, with no token and a HomeActivity context, opens the sign-in
 * page for a result.
 */
package com.melnerix.tubemusic.view.list.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.melnerix.tubemusic.HomeActivity;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.dao.AccountDAO;
import com.melnerix.tubemusic.data.entity.ChannelItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.statistics.StatisticsHelper;
import com.melnerix.tubemusic.util.picasso.PicassoHelper;
import com.melnerix.tubemusic.youtube.account.AccountCallback;
import com.melnerix.tubemusic.youtube.account.AccountManager;
import com.melnerix.tubemusic.youtube.account.AuthPageActivity;

import java.text.SimpleDateFormat;

public class InfoListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Optional; while null, row 0 loads no channel icon.
     */
    private ChannelItem channelItem;
    public void setChannelItem(ChannelItem channelItem){
        this.channelItem = channelItem;
    }
    public ChannelItem getChannelItem(){
        return channelItem;
    }

    /**
     * Must be set before the list renders, because both rows dereference it without a null check.
     */
    private VideoItem videoItem;
    public void setVideoItem(VideoItem videoItem){
        this.videoItem = videoItem;
    }
    public VideoItem getVideoItem(){
        return videoItem;
    }

    public InfoListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always exactly two rows, the title cell and the description cell. getItem and getItemId
        // return placeholders because the rows are built from the fields, not from list items.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Each position is its own view type (0 or 1), so any recycled view passed to getView was
        // inflated from the layout that position needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(position == 0){
            // first cell will show title and channel information

            if(convertView == null){
                convertView = View.inflate(this.context, R.layout.info_item_title, null);
            }

            // title;
            TextView textTitle = (TextView) convertView.findViewById(R.id.textTitle);
            textTitle.setText(videoItem.getTitle());

            // channel name + view count
            TextView textAuthor = (TextView) convertView.findViewById(R.id.textAuthor);
            String viewString = videoItem.formattedViewCount() + " views";

            String viewText = videoItem.channelTitle + "\n" + viewString;
            Spannable span = new SpannableString(viewText);

            // The view count is the suffix of viewText, so it starts at the total length minus its
            // own length. For example, channel "Abc" and "1.2K views" make a 14-character text (3
            // + newline + 10), so the grey span starts at 4, just after the newline.
            int startIndex = viewText.length() - viewString.length();

            span.setSpan(new ForegroundColorSpan(Color.GRAY),
                    startIndex, // start
                    startIndex + viewString.length(), //end
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textAuthor.setText(span);

            // channel icon

            RoundedImageView channelImage = (RoundedImageView) convertView.findViewById(R.id.channelImage);
            // Without a channel item, a reused row keeps whatever icon it last loaded.
            if(channelItem != null) {
                PicassoHelper.loadImage(channelItem.icon, channelImage, this.context);
            }

            ImageButton btnSubscribe = (ImageButton) convertView.findViewById(R.id.btnSubscribe);
            // A new listener replaces the old one on every bind, and it reads the videoItem field
            // at click time rather than at bind time.
            btnSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //订阅：用户点击订阅按钮时
                    StatisticsHelper.sharedInstance().sendEvent("2.7 订阅视频-标题",
                            videoItem.channelTitle, videoItem.getTitle());

                    // A non-null token is handled as signed in and leads to the subscribe call;
                    // null leads to the sign-in branch.
                    AccountManager.getSharedInstance().getAccessTokenIfNeedRefresh(new AccountCallback() {
                        @Override
                        public void accessTokenRefreshed(String accessToken) {
                            if(accessToken != null){
                                //已登录
                                StatisticsHelper.sharedInstance().sendEvent("2.7 订阅视频", "已登录");

                                AccountDAO dao = new AccountDAO();
                                dao.doSubscribe(videoItem.channelID);

                                Toast.makeText(InfoListAdapter.this.context, "Subscribe success", Toast.LENGTH_LONG).show();
                            }
                            else{
                                // Sign-in is launched only from a HomeActivity, because
                                // startActivityForResult needs an Activity. With any other
                                // context, the tap does nothing more once no token is returned.
                                if(InfoListAdapter.this.context != null && InfoListAdapter.this.context instanceof HomeActivity){
                                    //未登录
                                    StatisticsHelper.sharedInstance().sendEvent("2.7 订阅视频", "未登录");
                                    Intent intent = new Intent(InfoListAdapter.this.context, AuthPageActivity.class);
                                    ((HomeActivity)InfoListAdapter.this.context).startActivityForResult(intent, 1);
                                }
                            }
                        }
                    });
                }
            });
        }
        else if (position == 1){
            // second cell will show video description
            if(convertView == null){
                convertView = View.inflate(this.context, R.layout.info_item_description, null);
            }

            TextView textDescription = (TextView)convertView.findViewById(R.id.textDescription);
            // The pattern gives a month abbreviation, a two-digit day and a four-digit year, with
            // month names in the default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
            String dateString = "Published On " + formatter.format(videoItem.getDate());
            String descString = dateString + " - " + videoItem.getDescription();

            Spannable span = new SpannableString(descString);

            // Only the "Published On ..." prefix, from index 0 to its length, is coloured black;
            // the separator and the description keep the TextView's default colour.
            span.setSpan(new ForegroundColorSpan(Color.BLACK),
                         0, // start
                          dateString.length(), // end
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textDescription.setText(span);
        }

        return convertView;
    }
}
