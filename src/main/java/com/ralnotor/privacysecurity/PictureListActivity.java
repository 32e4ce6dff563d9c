/*
 * Fills the grid from the media store, newest first, one MediaBean per file path. In selection
 * mode, taps flip a bean's bSelected flag and keep selectedMedia in step with it. Locking copies
 * the selection and encrypts it. Each bean whose encryption succeeds is removed from both the grid
 * list and the selection. When encryption ends, the action mode closes and clearSelection resets
 * whatever is left.
 */
package com.ralnotor.privacysecurity;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.gmx.applock.R;
import com.ralnotor.privacysecurity.file.bean.MediaAlbum;
import com.ralnotor.privacysecurity.file.bean.MediaBean;
import com.ralnotor.privacysecurity.secret.SecretInfo;
import com.ralnotor.privacysecurity.secret.encrypt.SecretEncryptCallback;
import com.ralnotor.privacysecurity.secret.encrypt.SecretEncryptor;
import com.ralnotor.privacysecurity.secret.encrypt.SecretInfoFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures in a grid. A long press starts the selection action mode
 * (PictureActionModeCallback); in it a tap selects or deselects a picture, and lock encrypts the
 * selection like a shared image and takes it out of the grid.
 */
public class PictureListActivity extends SherlockActivity {
	MediaAlbum mediaAlbum;
	BaseAdapter adapter;
	/**
	 * Holds exactly the beans whose bSelected is true; the tap handler and clearSelection keep the
	 * two in step.
	 */
	final List<MediaBean> selectedMedia = new ArrayList<>();
	ActionMode actionMode;
	boolean inActionMode;
	/**
	 * True while encryption runs; it blocks taps and a second lock until onAllEncrypted.
	 */
	boolean locking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picture_list);
		mediaAlbum = new MediaAlbum();
		// Only the DATA column (the file path) is read, ordered by DATE_ADDED descending so the
		// newest pictures come first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// A missing column gives index -1, which skips the loop and leaves the grid empty.
			while (index >= 0 && cursor.moveToNext()) {
				mediaAlbum.getMediaList().add(new MediaBean(cursor.getString(index)));
			}
			cursor.close();
		}
		adapter = new PictureAdapter();
		GridView gridView = (GridView) findViewById(R.id.picture_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press starts the mode only once. Returning true consumes the press, so it
				// doesn't also count as a tap.
				if (!inActionMode) {
					inActionMode = true;
					actionMode = startActionMode(new PictureActionModeCallback(PictureListActivity.this));
				}
				return true;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps do nothing outside selection mode or while encrypting.
				if (!inActionMode || locking) {
					return;
				}
				MediaBean mediaBean = mediaAlbum.getMediaList().get(position);
				mediaBean.setbSelected(!mediaBean.isbSelected());
				if (mediaBean.isbSelected()) {
					selectedMedia.add(mediaBean);
				} else {
					selectedMedia.remove(mediaBean);
				}
				// Select-all is on only when every picture is selected, for example 3 of 3; the
				// first menu item's icon shows that state.
				mediaAlbum.setAllSelected(selectedMedia.size() == mediaAlbum.getMediaList().size());
				actionMode.getMenu().getItem(0).setIcon(mediaAlbum.isAllSelected()
						? R.drawable.btn_appbar_select_choose : R.drawable.btn_appbar_select_normal);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** Encrypts the selected pictures (image header), removes them from the grid and ends the mode. */
	void lockSelectedMedia() {
		if (locking || selectedMedia.isEmpty()) {
			return;
		}
		locking = true;
		// This copy keeps index i in the callbacks pointing at the same bean, even as
		// onItemEncrypted shrinks selectedMedia.
		final List<MediaBean> lockedMedia = new ArrayList<>(selectedMedia);
		List<SecretInfo> secretInfoList = new ArrayList<>();
		for (MediaBean mediaBean : lockedMedia) {
			secretInfoList.add(SecretInfoFactory.create(mediaBean.getPath(), 256, 1));
		}
		SecretEncryptor.getInstance().encryptAll(secretInfoList, new SecretEncryptCallback() {
			@Override
			protected void onItemStarted(int i) {
			}

			@Override
			protected void onItemEncrypted(int i, SecretInfo secretInfo) {
				// Index i follows the order of secretInfoList, which was built from lockedMedia in
				// the same order.
				MediaBean mediaBean = lockedMedia.get(i);
				mediaAlbum.getMediaList().remove(mediaBean);
				selectedMedia.remove(mediaBean);
			}

			@Override
			protected void onItemFailed(int i) {
				// A failed picture stays in the grid and stays selected until the mode ends.
				Toast.makeText(getApplicationContext(), R.string.error_decode, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onAllEncrypted() {
				locking = false;
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), R.string.encryped_success, Toast.LENGTH_SHORT).show();
				// Ending the mode leads to clearSelection, which deselects any pictures that
				// failed.
				if (inActionMode && actionMode != null) {
					actionMode.finish();
				}
			}
		});
	}

	/** Called when the action mode ends: clears the selection and redraws the grid. */
	static void clearSelection(PictureListActivity activity) {
		// Resets each flag before clearing the list; otherwise check marks would stay on beans
		// that are no longer tracked.
		for (MediaBean mediaBean : activity.selectedMedia) {
			mediaBean.setbSelected(false);
		}
		activity.selectedMedia.clear();
		activity.mediaAlbum.setAllSelected(false);
		activity.adapter.notifyDataSetChanged();
	}

	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mediaAlbum.getMediaList().size();
		}

		@Override
		public Object getItem(int position) {
			return mediaAlbum.getMediaList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_picture_list, parent, false);
			}
			MediaBean mediaBean = mediaAlbum.getMediaList().get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mediaBean.getPath(), options);
			// The first decode read only the bounds. A 4000x3000 picture gives 4000/200 = 20, so
			// it loads at about 200x150. Pictures under 400 px, or unreadable ones (size -1), give
			// a sample size of 1.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
			options.inJustDecodeBounds = false;
			((ImageView) convertView.findViewById(R.id.picture_item_image))
					.setImageBitmap(BitmapFactory.decodeFile(mediaBean.getPath(), options));
			// Both the image and the check mark are set on every bind, so a recycled cell shows
			// its current picture.
			convertView.findViewById(R.id.picture_item_check)
					.setVisibility(mediaBean.isbSelected() ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
