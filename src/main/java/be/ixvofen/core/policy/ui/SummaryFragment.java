/*
 * Shows one PolicySummary as a scrolling page. newInstance stores the summary in the fragment's
 * arguments, which the system keeps when it recreates the fragment. onCreateView reads the summary
 * back and fills a title view and a text view, both built in code inside a vertical layout.
 */
package be.ixvofen.core.policy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import be.ixvofen.core.policy.model.PolicySummary;
import be.ixvofen.core.util.UiUtil;

/**
 * One summary page of a policy: its title above its text, scrolling when long. The view is built
 * in code.
 */
public class SummaryFragment extends Fragment {

    private static final String EXTRA_SUMMARY = "summary";

    public static Fragment newInstance(PolicySummary summary) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_SUMMARY, summary);

        SummaryFragment f = new SummaryFragment();
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 16dp in pixels, e.g. 32px at density 2; the title's bottom gap is half of that, 16px
        // there.
        int padding = UiUtil.dpToPx(getContext(), 16);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        // Sizes in sp scale with the user's font setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(0, 0, 0, padding / 2);
        content.addView(title);

        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(text);

        // Without arguments or a summary, the two views stay empty instead of failing.
        PolicySummary summary = getArguments() != null ? (PolicySummary) getArguments().getParcelable(EXTRA_SUMMARY) : null;
        if (summary != null) {
            title.setText(summary.getTitle());
            text.setText(summary.getText());
        }

        // A ScrollView holds a single child, so the whole layout is wrapped at once.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(content);
        return scrollView;
    }
}
