/*
 * Hosts the main screen: an app list fragment in a content frame, a left navigation drawer that
 * swipes cannot open, and an action bar whose items depend on a set of mode flags. Drawer rows
 * reach menuItemOnclick, which either returns to the app list through showAppList or swaps in a
 * cached fragment through showFragment. showFragment pushes row ids onto fragmentBackStack and
 * showAppList empties it; the home button and onBackPressed both read it. Mode flags are set
 * first, and invalidateOptionsMenu then makes onCreateOptionsMenu rebuild the bar from them.
 * Search puts a SearchView into the action bar and hides the regular items until exitSearchMode
 * restores them.
 */
package com.ralnotor.privacysecurity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.gmx.applock.R;
import com.google.analytics.tracking.android.o;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.appinfosecurity.common.BrowserChecker;
import com.ralnotor.privacysecurity.Fragment.AppListFragment;
import com.ralnotor.privacysecurity.Fragment.SettingFragment;
import com.ralnotor.privacysecurity.data.LockManagerProvider;
import com.ralnotor.privacysecurity.drawer.DrawerStateListener;
import com.ralnotor.privacysecurity.utils.AppStartup;
import com.ralnotor.privacysecurity.utils.EventTracker;
import com.ralnotor.privacysecurity.utils.StatusBarHelper;
import com.mm.applock.cmview.DrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends SherlockFragmentActivity {
	/**
	 * Set in onCreate only on KitKat and later, from the tint helper's top inset; on older
	 * releases it stays 0. It is public and static, so other code can read it without an instance.
	 */
	public static int statusBarHeight = 0;
	public static int navigationBarHeight = 0;
	private DrawerLayout drawerLayout;
	private final String sessionTag = "YOUR_API_KEY";
	private DrawerStateListener drawerToggle;
	private RelativeLayout drawerMenuView;
	Fragment currentFragment;
	/**
	 * Fragments created by showFragment, keyed by drawer row id, so revisiting a row reuses the
	 * same instance.
	 */
	private Map<Integer, Fragment> fragmentCache = new HashMap<>();
	/**
	 * Row ids shown since the app list was last displayed, most recent last. An empty list means
	 * the app list is on screen.
	 */
	private List<Integer> fragmentBackStack = new ArrayList<>();

	// mode
	private boolean mainMenuMode = true;
	private boolean feedbackMenuMode = false;
	private boolean disguiseMode = false;
	private boolean editMenuHidden = false;
	private boolean editMenuMode = false;
	private boolean exploreMode = false;
	private boolean exploreShown = false;
	/**
	 * False while search or a sliding drawer has hidden the action items; onCreateOptionsMenu adds
	 * nothing then.
	 */
	private boolean actionBarVisible = true;

	private SearchView searchView;
	private boolean searchActive = false;
	/**
	 * Id of the last drawer row clicked; the home-button branch compares it with
	 * android.R.id.home.
	 */
	private int lastSelectedMenuId;

	// menu item
	private MenuItem searchMenuItem;

	public MainActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView. The overlay lets content sit
		// under the transparent action bar set below.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		Window window = getWindow();
		window.setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_act_applist);
		LockManagerProvider.getInstance(this);
		// show up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerMenuView = (RelativeLayout) findViewById(R.id.draw_menu);
		drawerLayout.setDrawerShadow(drawerLayout.getResources().getDrawable(R.drawable.drawer_shadow), GravityCompat.START);
		drawerToggle = new DrawerToolbarListener(drawerLayout);

		drawerLayout.setDrawerListener(drawerToggle);
		// Both sides are locked closed, so swipes cannot open the drawer; only the home button
		// path in onOptionsItemSelected opens it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.LEFT);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);
		// currentFragment is still null here, so showAppList creates the AppListFragment and
		// commits it. Passing false skips invalidating a menu that has not been built yet.
		showAppList(false);
		AppStartup.start(this);
		// onclick for left drawer background
		findViewById(R.id.draw_menu).setOnClickListener(new DrawerBackgroundClickListener());

		// With a translucent status bar the layout starts under it, so the root is padded down by
		// the measured inset. For example, a 24-pixel bar gives 24 pixels of top padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarHelper tintManager = new StatusBarHelper(this);

			tintManager.enableStatusBarTint();
			tintManager.apply();
			statusBarHeight = tintManager.getConfig().getPixelInsetTop(false);
			findViewById(R.id.main_root).setPadding(0, statusBarHeight, 0, 0);

		}
        // The explore row is shown or removed by AppLockManager's setting, read once at creation.
        if (AppLockManager.getInstance(this).isExploreEnabled()) {
			findViewById(R.id.cm_menu_item_explore).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.cm_menu_item_explore).setVisibility(View.GONE);
		}

	}

	/**
	 * The actionBarVisible guard makes repeated calls from drawer slides do nothing. Invalidating
	 * makes onCreateOptionsMenu return an empty bar.
	 */
	final void hideToolbar() {
		if (actionBarVisible) {
			updateMenuText();
			actionBarVisible = false;
			drawerToggle.setIndicatorVisible(false);
			invalidateOptionsMenu();
		}
	}

	final void showToolbar() {
		// Leaving search first keeps the custom search view from staying in the bar once the items
		// come back.
		if (!actionBarVisible) {
			drawerToggle.setIndicatorVisible(true);
			exitSearchMode();
			actionBarVisible = true;
			invalidateOptionsMenu();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.onDrawerReset();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// On the app list the indicator toggles the drawer, which is locked against swipes.
			if (fragmentBackStack.size() == 0 && !DrawerLayout.closeDrawerOf(drawerMenuView)) {
				drawerLayout.openDrawer(drawerMenuView);
			} else if (lastSelectedMenuId != android.R.id.home) {
				showAppList(true);
			}
		} else if (item.getItemId() == 4) { // search
			// Passes an empty query to the same listener the search view uses, so each search
			// starts from an empty query.
			LockManagerProvider.getInstance(getApplicationContext()).onQueryTextChange("");
			
			if (currentFragment != null
					&& currentFragment instanceof AppListFragment) {
				((AppListFragment) currentFragment).removeLoadingHeader();
			}

			// Only the first press installs the search view; later presses while search is active
			// just send the event again.
			if (!searchActive) {
				searchActive = true;
				getSupportActionBar().setCustomView(
						searchView,
						new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
								ActionBar.LayoutParams.MATCH_PARENT,
								Gravity.CENTER));
				getSupportActionBar().setDisplayShowCustomEnabled(true);
				searchView.setIconified(false);
				hideToolbar();
			}
			EventTracker.sendEvent(this, "App Lock", "\"Search\" button clicks",
					null, null);
		} else if (item.getItemId() == 2
				|| item.getItemId() == 5) {

		} else if (item.getItemId() == 1) { // share
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "App Lock");
			intent.putExtra(
					Intent.EXTRA_TEXT,
					getResources().getString(R.string.share_content) + "\n"
							+ "http://share.example/app");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The catch covers the chooser-title lookup inside the try.
			try {
				startActivity(Intent.createChooser(intent, getResources()
						.getString(R.string.share_title)));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			EventTracker.sendEvent(this, "App Lock", "\"Share\" button clicks",
					null, null);
		} else if (item.getItemId() == 6) {

		} else if (item.getItemId() == 7) {

		} else if (item.getItemId() == 8) { // SETTING
			// The action bar's settings item takes the same path as the drawer row, so both share
			// the back stack and cache.
			showFragment(R.id.cm_menu_item_basicsetting);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * searchActive is cleared before showToolbar, which calls back into this method. Because the
	 * flag is already false, that inner call does nothing, which ends the mutual recursion.
	 */
	public final void exitSearchMode() {
		if (searchActive) {
			searchActive = false;
			getSupportActionBar().setDisplayShowCustomEnabled(false);
			searchView.setIconified(true);
			showToolbar();

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard raised by the expanded search view.
			imm.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (actionBarVisible) {
			// main menu view
			if (mainMenuMode) {
				// A new SearchView is built on every rebuild of the main menu, replacing the one
				// used by the search handler and exitSearchMode. The search item exists only after
				// this runs, so searchView is set whenever search mode starts.
				searchView = new SearchView(getSupportActionBar()
						.getThemedContext());
				searchView.findViewById(R.id.abs__search_bar)
						.setBackgroundResource(R.drawable.appbar_line);
				searchView.setBackgroundResource(R.drawable.appbar_line);
				// 设置默认提示文本
				searchView.setQueryHint(getString(R.string.search));
				searchView
						.setOnQueryTextListener(LockManagerProvider.getInstance(getApplicationContext()));
				searchView.setOnCloseListener(new SearchCloseListener());

				// The ids given here (4 search, 8 settings, 3 feedback, 6 edit) are the ones
				// onOptionsItemSelected tests.
				searchMenuItem = menu
						.add(Menu.FIRST, 4, 1, R.string.search);
				searchMenuItem.setIcon(
						R.drawable.btn_appbar_search).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM);
				menu.add(Menu.FIRST, 8, 2, R.string.action_settings)
						.setIcon(R.drawable.btn_actionbar_menu_setting)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
			else {
				if (feedbackMenuMode) {
					menu.add(Menu.FIRST, 3, 3, R.string.send_feedback).setIcon(
							R.drawable.btn_appbar_send).setShowAsAction(
							MenuItem.SHOW_AS_ACTION_IF_ROOM);
				} else {
					if (!disguiseMode && !editMenuHidden) {
						if (editMenuMode) {
							menu.add(Menu.FIRST, 6, 6, R.string.action_bar_edit)
									.setIcon(R.drawable.btn_appbar_edit)
									.setShowAsAction(
											MenuItem.SHOW_AS_ACTION_IF_ROOM);
						}
					}
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	public final void showAppList(boolean refreshMenu) {
		// Null means no list exists yet (the first call, or after search closed), so a fresh one
		// is made. Otherwise an empty back stack means the list is already showing, so nothing is
		// redone. Example: back with stack [settings] puts the list in place of settings and
		// empties the stack.
		if (currentFragment == null) {
			currentFragment = new AppListFragment();
		} else if (fragmentBackStack == null || fragmentBackStack.size() == 0) {
			return; // no need to refresh
		}
		// set mode
		feedbackMenuMode = false;
		disguiseMode = false;
		editMenuHidden = false;
		editMenuMode = false;
		exploreMode = false;

		getSupportActionBar().show();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, currentFragment)
				.commitAllowingStateLoss();

		mainMenuMode = true;
		if (refreshMenu)
			invalidateOptionsMenu();
		// Once the stack is empty, a later back press from the list goes to search exit or the
		// default finish.
		fragmentBackStack.clear();
	}

	public void menuItemOnclick(View item) {
		// Clicks are ignored while finishing, because the handlers below commit transactions and
		// change views.
		if (isFinishing()) {
			return;
		}
		
		lastSelectedMenuId = item.getId();
		if (item.getId() == R.id.cm_menu_item_applock) {
			EventTracker.sendEvent(this, "Side nav", "\"App Lock\" item clicks",
					null, null);
			showAppList(true);
			DrawerLayout.closeDrawerOf(drawerMenuView);
		} else if (item.getId() == R.id.cm_menu_item_best_evaluation) {// Best Evluation
			// if has browser.
			boolean hasBrowser = BrowserChecker.hasBrowser(this);
			if (hasBrowser) {
				Toast.makeText(this, getString(R.string.rating),
                        Toast.LENGTH_LONG).show();
				
			} else {
				Toast.makeText(this, R.string.about_not_has_browser,
						Toast.LENGTH_SHORT).show();
			}

		} else {
			if (item.getId() == R.id.cm_menu_item_disguise) { // Disguise
				EventTracker.sendEvent(this, "Side nav",
						"\"Chameleon\" item clicks", null, null);
				item.findViewById(R.id.ll_menu_new).setVisibility(View.GONE);
			} else if (item.getId() == R.id.cm_menu_item_explore) { // explore
				// The badge is hidden and the seen flag stored only on the first click; later
				// clicks skip this block.
				if (!AppLockManager.getInstance(
						getApplicationContext()).hasSeenExploreNew()) {
					AppLockManager.getInstance(
							getApplicationContext()).markExploreNewSeen();
					item.findViewById(R.id.ll_menu_new)
							.setVisibility(View.GONE);
				}
				EventTracker.sendEvent(this, "Side nav", "\"Explore\" item clicks",
						null, null);
			} else if (item.getId() == R.id.cm_menu_item_basicsetting) { 
				EventTracker.sendEvent(this, "Side nav",
						"\"Settings\" item clicks", null, null);
			}

			showFragment(item.getId());
		}
	}

	private void showFragment(int menuId) {

		// check duplicate click
		if(fragmentBackStack.size()>0&&fragmentBackStack.get(fragmentBackStack.size()-1)==menuId)
		{
			DrawerLayout.closeDrawerOf(drawerMenuView);
			return;
		}

		// get fragment from backstack if it exists
		Fragment f = null;
		// An id already in the stack moves to the top and its cached fragment is reused. For
		// example, [settings, explore] becomes [explore, settings] when settings is clicked.
		if (fragmentBackStack.contains(menuId)) {
			// remove from backstack
			fragmentBackStack.remove((Integer) menuId);
			// push it into backstack
			fragmentBackStack.add(menuId);
			// take it from the cache
			f = fragmentCache.get(menuId);
		}

		// Only the settings id produces a new fragment. For other ids f stays null, yet the id is
		// still pushed and cached as null, and the transaction below is skipped.
		if (f == null) {
			switch (menuId) {
			case R.id.cm_menu_item_basicsetting:
				f = new SettingFragment();
				break;
			}
			fragmentBackStack.add(menuId);
			fragmentCache.put(menuId, f);
		}

		switch (menuId) {
		// Explore sets exploreShown and then falls through to the settings case, which resets the
		// same flags.
		case R.id.cm_menu_item_explore: // explore
			exploreShown = true;
		case R.id.cm_menu_item_basicsetting:
			feedbackMenuMode = false;
			disguiseMode = false;
			editMenuHidden = false;
			editMenuMode = false;
			exploreMode = false;
			break;
		case R.id.cm_menu_item_disguise: // disguise
			feedbackMenuMode = false;
			disguiseMode = true;
			editMenuHidden = false;
			editMenuMode = false;
			exploreMode = false;
			getSupportActionBar().show();
			break;
		case R.id.cm_menu_item_best_evaluation:
			feedbackMenuMode = false;
			disguiseMode = false;
			editMenuHidden = false;
			editMenuMode = false;
			exploreMode = false;
			getSupportActionBar().show();
			break;
		}

		// When f is null, the current content and menu are left as they were.
		if (f != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, f).commitAllowingStateLoss();
			// set mode
			mainMenuMode = false;
			invalidateOptionsMenu();
			// close the drawer
			DrawerLayout.closeDrawerOf(drawerMenuView);
		}
	}

	@Override
	public void onBackPressed() {
		// With no fragment open, back first closes search and only then leaves the activity. With
		// any fragment open, one press returns straight to the list: [settings, explore] goes to
		// the list, not to settings.
		if (fragmentBackStack.size() == 0) {
			if (searchActive) {
				exitSearchMode();
			} else
				super.onBackPressed();
		} else {
			showAppList(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		o.a(this).a();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventTracker.onActivityStart(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the lock setting each time the screen returns, so the drawer label matches it.
		updateMenuText();
		LockManagerProvider.getInstance(getApplicationContext()).refresh();
	}

	@Override
	protected void onPause() {
		// Collapses an expanded search action view before the screen is left.
		if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
			searchMenuItem.collapseActionView();
		}
		AppLockManager.getInstance(this).saveState();
		super.onPause();
	}

	private void updateMenuText() {
		// The finishing guard skips the view lookup while the activity is being torn down.
		if (!isFinishing()) {
			((TextView) findViewById(R.id.menu_text))
					.setText(AppLockManager.getInstance(
							getApplicationContext()).isAppLockEnabled() ? R.string.menu_text_str_enable
							: R.string.menu_text_str_disable);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the hardware menu key, so no options panel opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Registering a click listener makes the drawer panel clickable, so taps on its empty area
	 * stop at the drawer instead of reaching the content beneath.
	 */
	private static final class DrawerBackgroundClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
		}
	}

	private final class SearchCloseListener implements SearchView.OnCloseListener {
		@Override
		public final boolean onClose() {
			exitSearchMode();
			// Clearing currentFragment forces showAppList to build a new AppListFragment instead
			// of returning early on the empty back stack. Returning true marks the close as
			// handled here.
			currentFragment = null;
			showAppList(false);

			return true;
		}
	}

	private final class DrawerToolbarListener extends DrawerStateListener {
		DrawerToolbarListener(DrawerLayout drawer) {
			super(MainActivity.this, drawer);
		}

		@Override
		public void onDrawerReset() {
			super.onDrawerReset();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			super.onDrawerClosed(drawerView);
			// Brings the action items back once the drawer is fully closed.
			showToolbar();
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			super.onDrawerOpened(drawerView);
			// Rebuilds the menu when the drawer opens; if a slide has already hidden the toolbar,
			// the bar comes out empty.
			invalidateOptionsMenu();
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			super.onDrawerSlide(drawerView, slideOffset);
			// Past half open, the items and keyboard are hidden; below that, the toolbar is shown.
			if (slideOffset > 0.5) {
				hideToolbar();
				InputMethodManager imm = (InputMethodManager) PrivacySecurityApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
			} else {
				showToolbar();
			}
			// This check runs second, so its 0.1 threshold decides the final state. At 0.3 the
			// first block shows and this one hides; at 0.05 both blocks show.
			if (slideOffset > 0.1) {
				hideToolbar();
				InputMethodManager imm = (InputMethodManager) PrivacySecurityApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
			} else {
				showToolbar();
			}
		}
	}
}
