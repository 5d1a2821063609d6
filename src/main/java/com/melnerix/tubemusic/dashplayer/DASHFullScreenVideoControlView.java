/*
 * Fullscreen control overlay that adds a screen lock on top of the base controls. The constructors
 * inflate fullscreen_control_view into the overlay, run the base configView, and then wire the
 * lock button and find the top and bottom navigation bars. Tapping the lock toggles the locked
 * flag, notifies the callback, shows a toast, hides or restores both bars, and swaps the lock
 * icon. BaseVideoView reads the flag through isLocked when this overlay is current.
 */
package com.melnerix.tubemusic.dashplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melnerix.tubemusic.R;

public class DASHFullScreenVideoControlView extends BaseVideoControlView {
    private ImageButton btnLock;
    /**
     * Starts unlocked and changes only through the lock button.
     */
    private boolean locked = false;
    private RelativeLayout navTopBar;
    private RelativeLayout navBottomBar;

    public DASHFullScreenVideoControlView(Context context) {
        super(context);
        setupVideo(context);
    }

    public DASHFullScreenVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupVideo(context);
    }

    public boolean isLocked() {
        return locked;
    }

    private void setupVideo(Context context) {
        RelativeLayout fullscreenLayout = (RelativeLayout) View.inflate(context, R.layout.fullscreen_control_view, null);
        addView(fullscreenLayout);

        // The layout must be attached before configView, since the base lookups search this view's
        // children.
        super.configView();

        View btnView = findViewById(R.id.btnLock);
        if ( btnView != null && btnView instanceof ImageButton) {
            btnLock = (ImageButton)btnView;

            // The click handler reads navTopBar and navBottomBar when clicked, so finding them
            // after this point still works.
            btnLock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locked == false) {
                        Toast.makeText(getContext(), R.string.screen_locked, Toast.LENGTH_SHORT).show();

                        if (listener != null) {
                            // The callback runs before locked is updated, so isLocked still
                            // returns the old value inside lockStatusChanged.
                            listener.lockStatusChanged(true);

                        }

                        locked = true;

                        // Locking hides both bars but leaves the lock button itself visible so the
                        // user can unlock.
                        if (navBottomBar != null) {
                            navBottomBar.setVisibility(INVISIBLE);
                        }
                        if (navTopBar != null) {
                            navTopBar.setVisibility(INVISIBLE);
                        }
                        btnLock.setImageResource(R.drawable.btn_lock);
                    }
                    else {
                        Log.e("unlock", "unlock");
                        Toast.makeText(getContext(), R.string.screen_unlocked, Toast.LENGTH_SHORT).show();

                        if (listener != null) {
                            listener.lockStatusChanged(false);
                        }

                        locked = false;

                        if (navBottomBar != null) {
                            Log.e("setvis", "vis");
                            navBottomBar.setVisibility(VISIBLE);
                        }
                        if (navTopBar != null) {
                            navTopBar.setVisibility(VISIBLE);
                        }
                        btnLock.setImageResource(R.drawable.btn_unlock);
                    }
                }
            });
        }

        View topView = findViewById(R.id.navTopBar);
        if ( topView != null && topView instanceof RelativeLayout) {
            navTopBar = (RelativeLayout)topView;
        }

        View bottomView = findViewById(R.id.navBottomBar);
        if (bottomView != null && bottomView instanceof RelativeLayout) {
            navBottomBar = (RelativeLayout)bottomView;

        }
    }
}
