/*
 * A compound sidebar button: a LinearLayout with a background drawable that inflates the
 * side_button layout as its child. It fills that layout's text and icon from the custom XML
 * attributes "text" and "image". Both constructors run setupUI, which caches the inner TextView
 * and ImageView for the getters.
 */
package com.melnerix.tubemusic.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnerix.tubemusic.R;

public class SideButton extends LinearLayout {
    private TextView textView;
    private ImageView imageView;

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public SideButton(Context context) {
        super(context);
        this.setupUI(context, null);
    }

    public SideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI(context, attrs);
    }

    public void setupUI(Context context, AttributeSet attrs) {
        this.setBackgroundResource(R.drawable.side_btn_bg);

        String text = null;
        // -1 marks a missing image attribute. It is also the default passed to
        // getAttributeResourceValue, so the icon is set only when the attribute references a
        // resource.
        int attrResourceID = -1;
        if (attrs != null) {
            text = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "text");
            attrResourceID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "image", -1);
        }

        LinearLayout view = (LinearLayout)View.inflate(context, R.layout.side_button, null);
        this.addView(view);

        textView = (TextView)view.findViewById(R.id.textView);
        textView.setTextColor(Color.DKGRAY);
        // Text is applied only when the text attribute was present. A button built in code (attrs
        // null) keeps the text from the inflated layout.
        if (textView != null && text != null) {
            textView.setText(text);
        }

        imageView = (ImageView)view.findViewById(R.id.imageView);
        if (imageView != null && attrResourceID != -1) {
            imageView.setImageResource(attrResourceID);
        }
    }
}
