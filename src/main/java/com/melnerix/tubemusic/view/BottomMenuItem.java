/*
 * Builds a vertical tab button from styled XML attributes: a label, an icon and an optional
 * selected icon, stacked as a 20dp image over a 70dp by 15dp caption. The three-argument
 * constructor reads the attributes before setupView runs, so the child views are built with the
 * resource IDs already known. select and deSelect then only swap the icon and text colour on those
 * same child views.
 */
package com.melnerix.tubemusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.util.UIHelper;

/**
 * <p>This is a custom view, displaying an button item with an image and
 * a text in bottom menu view.</p>
 */
public class BottomMenuItem extends LinearLayout {
	/** Property:name **/
	private String name;
    /** Property:imageResID **/
    private int imageResID, selImageResID;

    /** Property:image **/
    private ImageView image;
    /** Property:text **/
    private TextView text;

	public BottomMenuItem(Context context) {
		this(context, null);
	}
	
	public BottomMenuItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes missing from the XML come back as null for the name and 0 for the icons, and
		// 0 is treated below as no icon.
		TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.BottomMenuItem, defStyle, 0);
		name = ar.getString(R.styleable.BottomMenuItem_name);
        imageResID = ar.getResourceId(R.styleable.BottomMenuItem_image, 0);
        selImageResID = ar.getResourceId(R.styleable.BottomMenuItem_selectedImage, 0);
        // The TypedArray must be recycled once read, and setupView relies on the fields set just
        // above.
        ar.recycle();
        setupView(context);
	}
	
	/**
	 * <p>This method is used to initialize layout and data.</p>
	 */
	private void setupView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, UIHelper.dp(5), 0, 0);
        image = new ImageView(context);
        if (imageResID != 0) {
            image.setImageResource(imageResID);
        }
        LayoutParams imgParam = new LayoutParams(UIHelper.dp(20), UIHelper.dp(20));
        addView(image, imgParam);
        text = new TextView(context);
        text.setText(name);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(10);
        LayoutParams textParam = new LayoutParams(UIHelper.dp(70), UIHelper.dp(15));
        textParam.setMargins(0, UIHelper.dp(2), 0, 0);
        addView(text, textParam);
    }

    /**
     * Shows the selected icon if one was given and turns the label opaque red; with no selected
     * icon the current image stays.
     */
    public void select() {
        if (selImageResID != 0 && image != null) {
            image.setImageResource(selImageResID);
        }
        if (text != null) {
            text.setTextColor(Color.argb(255, 213, 21, 21));
        }
    }

    public void deSelect() {
        if (imageResID != 0 && image != null) {
            image.setImageResource(imageResID);
        }
        if (text != null) {
            text.setTextColor(Color.DKGRAY);
        }
    }
}
