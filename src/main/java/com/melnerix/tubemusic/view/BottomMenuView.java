/*
 * Hosts four tab items from an inflated layout and switches which content view is visible when a
 * tab is tapped. Callers pair each tab with its content view through bindMenuItem. A tap then
 * hides every bound view, shows the tapped tab's view, refreshes it if it is a history list,
 * highlights the tab and finally runs the tab's own listener. The first tab starts highlighted.
 */
package com.melnerix.tubemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnerix.tubemusic.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>This is a custom view displaying four tab items as bottom
 * menu. User can switch to views from those menu tabs.</p>
 *
 */
public class BottomMenuView extends RelativeLayout {
	/** Property:btnPopular **/
	public BottomMenuItem btnPopular;
	/** Property:btnRelated **/
	public BottomMenuItem btnRelated;
	/** Property:btnHistory **/
	public BottomMenuItem btnHistory;
	/** Property:btnProfile **/
	public BottomMenuItem btnProfile;
    /** Property:manager **/
    private MenuManager manager;
    /** Property:viewMap **/
    private Hashtable<BottomMenuItem, View> viewMap;

	public BottomMenuView(Context context) {
		super(context);
		setupView(context);
	}
	
	public BottomMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

    /**
     * Maps a tab to the view it reveals; Hashtable rejects a null view with NullPointerException,
     * and rebinding a tab replaces its earlier view.
     */
    public void bindMenuItem(BottomMenuItem item, View view) {
        if (viewMap == null || item == null) {
            return;
        }
        viewMap.put(item, view);
    }
	
	/**
	 * <p>This method is used to initialize layout and data.</p>
	 */
	private void setupView(Context context) {
        viewMap = new Hashtable<BottomMenuItem, View>();
		View view = View.inflate(context, R.layout.bottom_menu_view, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The manager must hold all four items before any tap, since selectItem deselects only the
        // items it was given.
        manager = new MenuManager();
		btnPopular = (BottomMenuItem)findViewById(R.id.btnPopular);
		btnRelated = (BottomMenuItem)findViewById(R.id.btnRelated);
		btnHistory = (BottomMenuItem)findViewById(R.id.btnHistory);
		btnProfile = (BottomMenuItem)findViewById(R.id.btnProfile);
        manager.addItem(btnPopular);
        manager.addItem(btnRelated);
        manager.addItem(btnHistory);
        manager.addItem(btnProfile);
        btnPopular.select();

        manager.setOnClickListener(btnPopular, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        manager.setOnClickListener(btnRelated, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        manager.setOnClickListener(btnHistory, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        manager.setOnClickListener(btnProfile, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
	}

    class MenuManager {
        List<BottomMenuItem> itemList = new ArrayList<BottomMenuItem>();

        public MenuManager() {
        }

        public void addItem(BottomMenuItem item) {
            itemList.add(item);
        }

        /**
         * Deselects every registered item first so that exactly one ends up highlighted; a null
         * argument leaves all of them deselected.
         */
        public void selectItem(BottomMenuItem itemToSelect) {
            for (BottomMenuItem item : itemList) {
                item.deSelect();
            }
            if (itemToSelect != null) {
                itemToSelect.select();
            }
        }

        public void setOnClickListener(final BottomMenuItem item, final OnClickListener listener) {
            if (item == null || listener == null) {
                return;
            }

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tapped tab must already be bound, since its view is fetched below and
                    // used without a null check.
                    for (BottomMenuItem key : viewMap.keySet()) {
                        viewMap.get(key).setVisibility(View.GONE);
                    }
                    View view = viewMap.get(item);
                    view.setVisibility(View.VISIBLE);
                    // The history list is re-read each time its tab is shown, so its rows reflect
                    // the latest stored history.
                    if (view instanceof HistoryListView) {
                        ((HistoryListView)(view)).reloadData();
                    }
                    selectItem(item);
                    // The caller's listener runs last, after visibility and highlight have already
                    // been updated.
                    listener.onClick(v);
                }
            });
        }
    }
}
