/*
 * Shows one policy as a pager of summary pages and collects the user's answer on the last page.
 * onCreateView reads the policy, user id and read-only flag from the arguments and sets button
 * labels and visibility from the policy. It wires a PolicyFragmentsAdapter that makes one
 * SummaryFragment per summary entry. updateButtons runs at start and after each page change to
 * choose between Next, the answer buttons and Close. When there is a user id, an answer first goes
 * to the service. It is then handed to the enclosing PolicyActivity, which records it and moves
 * its queue on.
 */
package be.ixvofen.core.policy.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.ixvofen.core.R;
import be.ixvofen.core.policy.PolicyCheckListener;
import be.ixvofen.core.policy.PolicyService;
import be.ixvofen.core.policy.model.Policy;
import be.ixvofen.core.policy.model.PolicySummary;
import be.ixvofen.core.ui.ViewPagerIndicator;
import be.ixvofen.core.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class PolicyFragment extends Fragment {

    private static final String EXTRA_POLICY = "policy";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_READ_ONLY = "readOnly";

    private ViewPagerIndicator indicator;
    private ViewPager policyPager;

    private View layoutButtons;
    private TextView buttonYes;
    private TextView buttonNo;
    private TextView buttonPolicy;
    private TextView buttonNext;

    private Policy policy;
    private String userId;
    private boolean readOnly;

    /**
     * Starts empty, so a policy without a summary yields a pager with no pages instead of a null
     * list.
     */
    private List<PolicySummary> summary = new ArrayList<>();

    public static PolicyFragment newInstance(Policy policy, String userId, boolean readOnly) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_POLICY, policy);
        args.putString(EXTRA_USER_ID, userId);
        args.putBoolean(EXTRA_READ_ONLY, readOnly);

        PolicyFragment f = new PolicyFragment();
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policy, container, false);

        policyPager = view.findViewById(R.id.viewpager_policy);
        indicator = view.findViewById(R.id.indicator);

        layoutButtons = view.findViewById(R.id.layout_buttons);

        buttonNo = view.findViewById(R.id.button_no);
        buttonNo.setOnClickListener(mClickNoListener);

        buttonYes = view.findViewById(R.id.button_yes);
        buttonYes.setOnClickListener(mClickYesListener);

        buttonPolicy = view.findViewById(R.id.button_policy);
        buttonPolicy.setOnClickListener(mClickPolicyListener);

        buttonNext = view.findViewById(R.id.button_next);
        buttonNext.setOnClickListener(mClickNextListener);

        Bundle bundle = getArguments();
        // newInstance always puts both keys, even when the user id value is null.
        if (bundle != null && bundle.containsKey(EXTRA_POLICY) && bundle.containsKey(EXTRA_USER_ID)) {
            policy = bundle.getParcelable(EXTRA_POLICY);
            if (policy != null) {
                if (policy.getSummary() != null) {
                    summary = policy.getSummary();
                }

                // One page or none needs no page indicator.
                if (summary.size() <= 1) {
                    indicator.setVisibility(View.GONE);
                }

                buttonYes.setText(policy.getAccept());
                // With no decline text the No button is hidden, so the policy can only be
                // accepted.
                if (policy.getDecline() == null) {
                    buttonNo.setVisibility(View.GONE);
                } else {
                    buttonNo.setText(policy.getDecline());
                }
                if (policy.getLink() != null && policy.getLink().getLabel() != null) {
                    buttonPolicy.setText(policy.getLink().getLabel());
                } else {
                    buttonPolicy.setVisibility(View.GONE);
                }
            }

            userId = bundle.getString(EXTRA_USER_ID);
            readOnly = bundle.getBoolean(EXTRA_READ_ONLY);

            getActivity().setTitle(policy.getTitle());
        }

        // An 8 dp gap between summary pages.
        policyPager.setPageMargin(UiUtil.dpToPx(getContext(), 8));

        // Uses the child fragment manager, since the summary pages live inside this fragment
        // rather than directly in the activity.
        policyPager.setAdapter(new PolicyFragmentsAdapter(getChildFragmentManager()));
        policyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicator.setupWithViewPager(policyPager);

        updateButtons();

        return view;
    }

    private void updateButtons() {
        // Only the last page offers a choice. Example: with 3 pages, pages 0 and 1 show Next, and
        // page 2 shows Yes/No, or Close alone when read-only. With no pages, index 0 never equals
        // -1, so only Next shows, and tapping it moves on to the next policy.
        if (policyPager.getCurrentItem() == summary.size() -1) {
            if (readOnly) {
                layoutButtons.setVisibility(View.GONE);
                buttonNext.setVisibility(View.VISIBLE);
            } else {
                layoutButtons.setVisibility(View.VISIBLE);
                buttonNext.setVisibility(View.GONE);
            }
            buttonNext.setText(R.string.close);
        } else {
            layoutButtons.setVisibility(View.GONE);
            buttonNext.setText(R.string.next);
            buttonNext.setVisibility(View.VISIBLE);
        }
    }

    private void checkPolicy(boolean accepted) {
        // One answer per policy: a second tap before this one is done reaches disabled buttons.
        buttonYes.setEnabled(false);
        buttonNo.setEnabled(false);
        // With no user there is nothing to store on the server, so the answer is only kept locally
        // and the queue moves on at once.
        if (userId != null) {
            PolicyService.getInstance().checkPolicy(policy.getUuid(), userId, accepted, new PolicyCheckListener() {
                @Override
                public void onPolicyChecked(boolean accepted) {
                    // The service echoes back the value that was sent, so this is the answer the
                    // user chose.
                    showNextPolicy(accepted);
                }

                // On failure the same policy stays on screen to be answered again.
                @Override
                public void onError(Exception e) {
                    buttonYes.setEnabled(true);
                    buttonNo.setEnabled(true);
                }
            });
        } else {
            showNextPolicy(accepted);
        }
    }

    private void showNextPolicy(boolean accepted) {
        // Only a PolicyActivity host keeps answers and a queue. In any other activity the answer
        // goes nowhere and the screen stays as it is.
        if (getActivity() instanceof PolicyActivity) {
            ((PolicyActivity) getActivity()).setPolicyAccepted(accepted);
            ((PolicyActivity) getActivity()).loadNextPolicy();
        }
    }

    public class PolicyFragmentsAdapter extends FragmentStatePagerAdapter {
        public PolicyFragmentsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentStatePagerAdapter can drop and recreate page fragments as the user swipes,
            // so each page is rebuilt from its summary entry.
            return SummaryFragment.newInstance(summary.get(i));
        }

        @Override
        public int getCount() {
            return summary.size();
        }
    }

    private View.OnClickListener mClickYesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkPolicy(true);
        }
    };

    private View.OnClickListener mClickNoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkPolicy(false);
        }
    };

    private View.OnClickListener mClickPolicyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (policy != null && policy.getLink() != null && policy.getLink().getUrl() != null) {
                // Hands the link to any app that views URLs. Failures, such as no app able to open
                // it, are printed and otherwise ignored.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(policy.getLink().getUrl()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private View.OnClickListener mClickNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Before the last page, Next turns the page. On the last page, reached this way only
            // in read-only mode or with no pages, it advances the activity's queue without
            // recording an answer.
            if (policyPager.getCurrentItem() < summary.size() - 1) {
                policyPager.setCurrentItem(policyPager.getCurrentItem() + 1);
            } else {
                ((PolicyActivity) getActivity()).loadNextPolicy();
            }
        }
    };
}
