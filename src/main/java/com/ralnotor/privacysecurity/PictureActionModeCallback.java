/*
 * Drives the multi-select action bar on PictureListActivity: a toggle that selects or deselects
 * every item in the current album, and a button that locks the selection. Selection lives in three
 * places that must stay in step: the album's all-selected flag, each MediaBean's flag and the
 * activity's selectedMedia list. The adapter is refreshed after each toggle.
 */
package com.ralnotor.privacysecurity;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.gmx.applock.R;
import com.ralnotor.privacysecurity.file.bean.MediaBean;

import java.util.List;

final class PictureActionModeCallback implements ActionMode.Callback {

    @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // onActionItemClicked switches on IDs 2 and 3. The toggle is added first, so it sits at
        // menu index 0, where its icon is later swapped.
        menu.add(Menu.FIRST, 2, 1, R.string.photo_value_check_all)
                .setIcon(R.drawable.btn_appbar_select_normal)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.FIRST, 3, 2, R.string.photo_value_lock).setIcon(R.drawable.btn_appbar_l_lock_dark)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode that nothing in the menu changed.
        return false;
    }

    @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (activity.mediaAlbum != null) {
            if (item.getItemId() == 2) {
                // While the activity is locking, the toggle is ignored, so the selection being
                // locked cannot change.
                if (!activity.locking) {
                    if (!activity.mediaAlbum.isAllSelected()) {
                        activity.mediaAlbum.setAllSelected(true);
                        List<MediaBean> mediaBeans = activity.mediaAlbum.getMediaList();
                        for (MediaBean mediaBean : mediaBeans) {
                            mediaBean.setbSelected(true);
                        }
                        activity.adapter.notifyDataSetChanged();
                        // The list is rebuilt from the album rather than appended to, so no item
                        // appears twice.
                        activity.selectedMedia.clear();
                        activity.selectedMedia.addAll(activity.mediaAlbum.getMediaList());
                        if (null != activity.actionMode) {
                            activity.actionMode.getMenu().getItem(0).setIcon(R.drawable.btn_appbar_select_choose);
                        }
                    } else {
                        activity.selectedMedia.clear();
                        activity.actionMode.getMenu().getItem(0).setIcon(R.drawable.btn_appbar_select_normal);
                        activity.mediaAlbum.setAllSelected(false);
                        List<MediaBean> mediaBeans = activity.mediaAlbum.getMediaList();
                        for (MediaBean mediaBean : mediaBeans) {
                            mediaBean.setbSelected(false);
                        }
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            } else if (item.getItemId() == 3) {
                activity.lockSelectedMedia();
            }
        }
        return true;
    }

    @Override public void onDestroyActionMode(ActionMode mode) {
    	// Closing the mode, by any route, drops the selection and marks the activity as out of
    	// action mode.
    	PictureListActivity.clearSelection(activity);
        activity.inActionMode = false;
        }

    final PictureListActivity activity;

    PictureActionModeCallback(final PictureListActivity activity) {
        this.activity = activity;
    }
}
