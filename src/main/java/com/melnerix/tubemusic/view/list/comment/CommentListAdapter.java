/*
 * Renders each row of an appendable comment list. A recycled view or a fresh comment_item layout
 * is filled with the author's photo (loaded through PicassoHelper), the author name and the
 * comment text parsed as HTML.
 */
package com.melnerix.tubemusic.view.list.comment;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.Comment;
import com.melnerix.tubemusic.util.picasso.PicassoHelper;
import com.melnerix.tubemusic.view.list.AppendableListViewAdapter;

public class CommentListAdapter extends AppendableListViewAdapter{
    private Context context;

    public CommentListAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All rows share one layout, so a recycled view can be reused without checking its kind.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.comment_item, null);
        }

        // Rows whose item is not a Comment are returned unfilled and keep whatever a reused view
        // last showed.
        if(getItem(position) instanceof Comment){

            Comment comment = (Comment) getItem(position);

            RoundedImageView imagePhoto = (RoundedImageView) convertView.findViewById(R.id.userPhoto);
            PicassoHelper.loadImage(comment.authorProfileImage, imagePhoto, context);

            TextView textAuthorName = (TextView) convertView.findViewById(R.id.authorName);
            textAuthorName.setText(comment.authorName);

            TextView commentText = (TextView) convertView.findViewById(R.id.commentText);
            // Html.fromHtml turns any markup in the text into styled text instead of showing it as
            // literal tags.
            commentText.setText(Html.fromHtml(comment.commentText));
        }

        return convertView;
    }
}
