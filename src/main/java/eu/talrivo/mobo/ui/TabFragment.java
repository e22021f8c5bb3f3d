/*
 * Base for tabbed fragments. It keeps its instance across configuration changes, shows or hides a
 * bound loading view, resolves a toolbar colour, and stores a TabCallback for subclasses to use.
 */
package eu.talrivo.mobo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;

import eu.talrivo.mobo.R;

/**
 * abstract class for all views with tabs
 */
public abstract class TabFragment extends BaseFragment {

    /**
     * The loading id comes from the com.talrivo.gman R class; the content id comes from this
     * package's R class.
     */
    @BindView(com.talrivo.gman.R.id.loading)
    View mLoadingView;

    @BindView(R.id.content)
    View mContentView;

    /**
     * Set to true once onViewCreated has run.
     */
    boolean mIsViewCreated = false;

    protected TabCallback mTabCallback;

    public int getToolbarColor() {
        Context context = getContext();
        if (context != null) {
            return ContextCompat.getColor(context, R.color.colorPrimary);
        } else {
            // Without an attached context no colour resource can be resolved, so 0 is returned.
            return 0;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as mTabCallback across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsViewCreated = true;
    }

    public void showLoading(boolean isLoading) {
        // Before binding or after unbind the field is null, and the call does nothing.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    public void setTabCallback(TabCallback tabCallback) {
        mTabCallback = tabCallback;
    }

    interface TabCallback {
        void onSetToolbarColor(int color);
    }
}
