/*
 * Shows the installed apps as a list whose entries can be locked or unlocked. onCreate gets the
 * lock manager and the locked-app store from the application context. onCreateView inflates the
 * layout through the base class, starts a loading animation and asks the manager to load apps
 * through a callback. When the data arrives, the loading view is hidden and the list is shown,
 * either with a new adapter or with the kept one refreshed. Each item toggle writes to the store
 * and sends a tracking event.
 */
package com.ralnotor.privacysecurity.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import com.gmx.applock.R;
import com.ralnotor.privacysecurity.adapter.AppItemListener;
import com.ralnotor.privacysecurity.adapter.AppListAdapter;
import com.ralnotor.privacysecurity.model.AppInfo;
import com.ralnotor.privacysecurity.data.DataCallback;
import com.ralnotor.privacysecurity.data.LockManager;
import com.ralnotor.privacysecurity.data.LockManagerProvider;
import com.ralnotor.privacysecurity.storage.LockedAppStore;
import com.ralnotor.privacysecurity.utils.EventTracker;
import com.mm.applock.cmview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {
    AppListAdapter adapter;
    PinnedHeaderListView listView;

    public static AppInfo currentApp = null;
    public static void ensureAdapter() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_frg_appsshowlist_layout;
    }

    private View headerView;
    private LockManager lockManager;
    LockedAppStore store;


    private boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockManager = LockManagerProvider.getManager(getAppContext());
        store = new LockedAppStore(getAppContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout into rootView, so this must run before any findView
        // call, which returns null until then.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setActionBarTitle(R.string.menu_app_lock);
        ImageView loadingImageView = (ImageView) findView(R.id.main_list_loading_img);
        Animation alphaAnimation = AnimationUtils.loadAnimation(getAppContext(), R.anim.loading);
        loadingImageView.setAnimation(alphaAnimation);
        listView = (PinnedHeaderListView) findView(R.id.lv_pinnedListView);
        lockManager.loadApps(new DataCallback<AppInfo>() {
            @Override
            public final void onDataLoaded(List<AppInfo> apps) {
                // The callback can arrive after the activity is gone or finishing; returning early
                // avoids touching views and a null app context.
                if (isActivityUnavailable())
                    return;
                ((ImageView) findView(R.id.main_list_loading_img)).clearAnimation();
                findView(R.id.main_list_loading_img_parent).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // The adapter is null on the first load and after onStop; only then is a new
                // adapter built with a layout animation, otherwise the existing adapter just
                // receives the new list.
                if (adapter==null) {
                    // Rows animate in top to bottom, each starting 0.2 of the item animation's
                    // duration after the previous one.
                    LayoutAnimationController lc = new LayoutAnimationController(AnimationUtils.loadAnimation(getAppContext(), R.anim.list_item_anim));
                    lc.setOrder(LayoutAnimationController.ORDER_NORMAL);
                    lc.setDelay(0.2f);


                    adapter = new AppListAdapter(getAppContext(), (ArrayList<AppInfo>) apps, new AppItemListener() {
                        @Override
                        public void onAppClicked(AppInfo app) {
                            // A selected app is stored as locked and logged as "Lock"; an
                            // unselected one is removed by package name and logged as "Unlock".
                            if (app != null){
                                if (app.selected){
                                    store.lock(app);
                                    EventTracker.sendEvent(getActivity(), "App Lock", "\"Lock\" button clicks", app.packageName, null);}
                                else {
                                    store.unlock(app.packageName);
                                    EventTracker.sendEvent(getActivity(), "App Lock", "\"Unlock\" button clicks", app.packageName, null);
                                }
                        }
                        }
                    });
                    if (listView.getAdapter() == null) ensureAdapter();
                    listView.setAdapter(adapter);
                    listView.setLayoutAnimation(lc);

                } else {
                    // Reattaches the kept adapter, then swaps in the fresh list and notifies so
                    // the rows redraw.
                    listView.setAdapter(adapter);
                    adapter.updateData((ArrayList<AppInfo>) apps);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }


    /**
     * Acts only when both views exist; clearing headerView makes repeat calls do nothing.
     */
    public final void removeLoadingHeader() {
        if (listView != null && headerView != null) {
            listView.removeHeaderView(headerView);
            headerView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start of the fragment logs both a start event and a screen view.
        EventTracker.sendEvent(getActivity(), "Screen is started", "App Lock", "None", null);
        EventTracker.sendScreen(getActivity(), "App Lock");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the adapter forces the next data load to build a fresh one and replay the row
        // animation.
        adapter = null;
    }

    @Override
    public final void setActionBarTitle(int resId) {
        TextView textView = (TextView) findView(R.id.action_bar_title_text);
        if (textView != null)
            textView.setText(resId);
    }
}
