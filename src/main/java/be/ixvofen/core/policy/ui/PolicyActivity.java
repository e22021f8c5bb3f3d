/*
 * Walks the user through a queue of policies one at a time and reports the answers to the caller.
 * The list comes from the intent or, if absent, from getPolicies with countOutdated false.
 * loadNextPolicy pops the head of the queue into currentPolicy and shows it in a PolicyFragment.
 * For each answer the fragment calls setPolicyAccepted and then loadNextPolicy. When the queue is
 * empty, the uuid-to-answer map is returned with RESULT_OK, while back returns RESULT_CANCELED
 * with no data. The queue, current policy and answers are saved across recreation.
 */
package be.ixvofen.core.policy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import be.ixvofen.core.R;
import be.ixvofen.core.policy.PolicyListener;
import be.ixvofen.core.policy.PolicyService;
import be.ixvofen.core.policy.model.Policy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolicyActivity extends AppCompatActivity {

    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_POLICIES = "policies";
    private static final String EXTRA_READ_ONLY = "readOnly";

    private Policy currentPolicy;
    private String userId;

    private boolean readOnly;
    private List<Policy> policies;

    /**
     * Short form: not read-only, request code 0.
     */
    public static void startActivity(Activity activity, String userId, ArrayList<Policy> policies) {
        startActivity(activity, userId, policies, false, 0);
    }

    public static void startActivity(Activity activity, String userId, ArrayList<Policy> policies, boolean readOnly, int requestCode) {
        Intent intent = new Intent(activity, PolicyActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_READ_ONLY, readOnly);

        intent.putParcelableArrayListExtra(EXTRA_POLICIES, policies);
        // A null list still starts the screen, which then fetches the policies itself. An empty
        // non-null list starts nothing, so the caller gets no result at all.
        if (policies != null && policies.size() > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else if (policies == null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static final String EXTRA_POLICY_RESULTS = "policyResults";
    private static final String STATE_CURRENT_POLICY = "currentPolicy";
    private HashMap<String, Boolean> policyResults = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_policy);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_USER_ID)) {
                userId = extras.getString(EXTRA_USER_ID);
            }

            if (extras.containsKey(EXTRA_POLICIES)) {
                policies = extras.getParcelableArrayList(EXTRA_POLICIES);
            }

            // Falls back to read-only when the flag is absent, though both startActivity forms
            // always set it.
            readOnly = extras.getBoolean(EXTRA_READ_ONLY, true);
        }

        // A recreated screen goes on with its queue and answers; the fragment manager restores the
        // current policy's fragment.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_POLICY_RESULTS)) {
            policies = savedInstanceState.getParcelableArrayList(EXTRA_POLICIES);
            currentPolicy = savedInstanceState.getParcelable(STATE_CURRENT_POLICY);
            policyResults = (HashMap<String, Boolean>) savedInstanceState.getSerializable(EXTRA_POLICY_RESULTS);
        }

        setTitle("");

        if (currentPolicy != null) {
            // Already on screen.
        } else if (policies != null) {
            loadNextPolicy();
        } else {
            PolicyService.getInstance().getPolicies(userId, false, new PolicyListener() {
                @Override
                public void onPoliciesLoaded(ArrayList<Policy> loadedPolicies) {
                    policies = loadedPolicies;

                    loadNextPolicy();
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(PolicyActivity.this, R.string.failed_to_retrieve_policies_error, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }

    /**
     * Consumes the queue from the front, changing the list in place. Example: [A, B] shows A and
     * leaves [B]; the next call shows B and leaves []; the third call finishes with the results.
     */
    public void loadNextPolicy() {
        currentPolicy = null;

        if (policies.size() > 0) {
            currentPolicy = policies.get(0);
            policies.remove(0);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_POLICY_RESULTS, policyResults);

            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }

        // After finish there is no policy to show, so no fragment transaction is attempted.
        if (currentPolicy == null) {
            return;
        }

        PolicyFragment fragment = PolicyFragment.newInstance(currentPolicy, userId, readOnly);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Answers are keyed by uuid, so a repeated uuid keeps only its last answer. This must run
     * before loadNextPolicy, which replaces currentPolicy.
     */
    public void setPolicyAccepted(boolean accepted) {
        if (currentPolicy != null) {
            policyResults.put(currentPolicy.getUuid(), accepted);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a copy of what is left in the queue. A null list, as while the first fetch is
        // still pending, is saved as null.
        outState.putParcelableArrayList(EXTRA_POLICIES, policies == null ? null : new ArrayList<>(policies));
        outState.putParcelable(STATE_CURRENT_POLICY, currentPolicy);
        outState.putSerializable(EXTRA_POLICY_RESULTS, policyResults);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }
}
