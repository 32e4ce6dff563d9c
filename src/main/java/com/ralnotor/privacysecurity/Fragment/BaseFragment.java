/*
 * Base for the screens' fragments: each subclass names its layout, onCreateView inflates it into
 * rootView, and findView, the activity check and the context getter all build on that root.
 */
package com.ralnotor.privacysecurity.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.gmx.applock.R;

public abstract class BaseFragment extends SherlockFragment {
    protected View rootView;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the view is not attached here; the fragment framework attaches
        // the returned view.
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    protected final View findView(int resId) {
        // Returns null before onCreateView has run or when the id is not in the layout.
        return rootView != null ? rootView.findViewById(resId) : null;
    }

    public final boolean isActivityUnavailable() {
        return getActivity() == null || getActivity().isFinishing();
    }

    public final Context getAppContext() {
        // Returns null when there is no activity or it is finishing, so callers get null rather
        // than a context from a closing activity.
        return getActivity() != null && !isActivityUnavailable() ? getActivity().getApplicationContext() : null;
    }

    public void setActionBarTitle(int resId) {
        TextView textView = (TextView) findView(R.id.action_bar_title_text);
        if (textView != null)
            textView.setText(resId);
    }
}
