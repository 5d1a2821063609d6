/*
 * Inflates the navigation bar layout into itself and exposes its three parts: the left button
 * itself, the title set by resource id or by text, and, for the right button, only a click
 * listener.
 */
package com.melnerix.tubemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnerix.tubemusic.R;

/**
 * <p>The bar on top of a tab: a left button, a title and a search button on the right.</p>
 */
public class NavigationView extends RelativeLayout {
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView textTitle;

    public NavigationView(Context context) {
        super(context);
        setupView(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Both constructors run this, so the bar is built the same way from code or from XML.
     */
    private void setupView(Context context) {
        View view = View.inflate(context, R.layout.navigation_view, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Looking up children in the inflated view finds the same widgets as this view would,
        // since that view is now its only child.
        leftButton = (ImageButton) view.findViewById(R.id.btnLeft);
        rightButton = (ImageButton) view.findViewById(R.id.btnSearch);
        textTitle = (TextView) view.findViewById(R.id.textTitle);
    }

    /**
     * Callers get the left button itself and can change anything on it; the right button can only
     * be reached through setRightClicked.
     */
    public ImageButton getLeftButton() {
        return leftButton;
    }

    public void setTitle(int resID) {
        textTitle.setText(resID);
    }

    public void setTitle(String title) {
        textTitle.setText(title);
    }

    /**
     * Replaces any earlier listener on the right button; passing null removes it.
     */
    public void setRightClicked(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
