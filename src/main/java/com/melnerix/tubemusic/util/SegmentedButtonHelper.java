/*
 * Makes a group of buttons act like a segmented control. addButton registers each button with a
 * click handler that first highlights it and then runs the caller's listener. selectButton gives
 * the chosen button the selected text color and every other registered button the normal color.
 * The context is kept only to resolve those colors.
 */
package com.melnerix.tubemusic.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.melnerix.tubemusic.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SegmentedButtonHelper {
    private Context context;
    private List<Button> buttonList;

    public SegmentedButtonHelper(Context context) {
        buttonList = new ArrayList<Button>();
        this.context = context;
    }

    public void addButton(final Button button, final View.OnClickListener listener) {
        if (buttonList != null) {
            buttonList.add(button);
            // Highlighting runs before the caller's listener, so the new selection is already
            // shown when the listener runs.
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectButton(button);
                    listener.onClick(v);
                }
            });
        }
    }

    public void selectButton(Button button) {
        if (buttonList != null) {
            Iterator<Button> it = buttonList.iterator();
            while(it.hasNext()) {
                Button btn = it.next();
                // The comparison is by reference, so passing a button that was never added leaves
                // every registered button in the normal color.
                if (btn == button) {
                    btn.setTextColor(ContextCompat.getColor(context, R.color.detail_seg_btn_text_selected));
                } else {
                    btn.setTextColor(ContextCompat.getColor(context, R.color.detail_seg_btn_text_normal));
                }
            }
        }
    }
}
