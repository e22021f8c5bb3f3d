/*
 * Fragment that shows a scan button; once the view is inflated and bound, the button opens the
 * scanner screen from the hosting activity.
 */
package eu.talrivo.mobo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import eu.talrivo.mobo.R;

public class ScanFragment extends BaseFragment {

    /**
     * The arguments are an empty bundle, and nothing reads from them here.
     */
    public static ScanFragment newInstance() {
        final Bundle args = new Bundle();
        final ScanFragment fragment = new ScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        final View view = inflater.inflate(R.layout.fragment_scan, container, false);
        // Binding after inflation attaches the click handler to the scan button.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.button_scan)
    public void onClickScan() {
        ScannerActivity.Companion.startActivity(getActivity());
    }
}
