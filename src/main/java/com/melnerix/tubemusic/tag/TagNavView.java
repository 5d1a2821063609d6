/*
 * A RelativeLayout subclass that adds no behavior; its constructors pass straight to the
 * superclass for use from code or from XML.
 */
package com.melnerix.tubemusic.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TagNavView extends RelativeLayout {
    public TagNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagNavView(Context context) {
        super(context);
    }
}
