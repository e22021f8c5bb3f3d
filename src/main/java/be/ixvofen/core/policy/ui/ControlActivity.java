/*
 * A privacy settings screen that lists one user's policies, followed by two action rows that ask
 * the service for a data export or an account deletion. onCreate reads the user id from the
 * intent, shows the loader and requests the policies. It passes countOutdated true and fills a
 * list that the adapter shares by reference. The adapter lays out rows by position: every index
 * below count minus 2 is a policy, then comes the export row, then the deletion row. Tapping a
 * policy opens PolicyActivity read-only for just that policy. Tapping an action row runs the
 * matching request, with the loader shown until its callback.
 */
package be.ixvofen.core.policy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import be.ixvofen.core.R;
import be.ixvofen.core.policy.PolicyActionListener;
import be.ixvofen.core.policy.PolicyListener;
import be.ixvofen.core.policy.PolicyService;
import be.ixvofen.core.policy.model.Policy;

import java.util.ArrayList;
import java.util.List;

public class ControlActivity extends AppCompatActivity {

    private static final String EXTRA_USER_ID = "userId";

    private String userId;

    /**
     * This same list instance is handed to PolicyAdapter, so clearing and refilling it here and
     * then calling notifyDataSetChanged is how new policies reach the screen.
     */
    private List<Policy> policies = new ArrayList<>();

    private View loaderView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    /**
     * userId may be null. Policies then load without a user, and both action rows send nothing:
     * requestAction reports an error instead.
     */
    public static void startActivity(Activity activity, String userId) {
        Intent intent = new Intent(activity, ControlActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);

        activity.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // The up arrow enabled in onCreate arrives as android.R.id.home and just closes this
            // screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_control);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(R.string.title_privacyControls);

        loaderView = findViewById(R.id.layout_loader);

        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        adapter = new PolicyAdapter(policies);
        recyclerView.setAdapter(adapter);

        // Without the extra, userId stays null and the list loads without a user.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_USER_ID)) {
            userId = getIntent().getStringExtra(EXTRA_USER_ID);
        }

        setLoading(true);
        // true asks for outdated policies too (all=1). On error the list stays as it was. Both
        // action rows are still shown, since they do not depend on loaded data.
        PolicyService.getInstance().getPolicies(userId, true, new PolicyListener() {
            @Override
            public void onPoliciesLoaded(ArrayList<Policy> loadedPolicies) {
                policies.clear();
                policies.addAll(loadedPolicies);
                adapter.notifyDataSetChanged();
                setLoading(false);
            }

            @Override
            public void onError(Exception e) {
                setLoading(false);
                Toast.makeText(ControlActivity.this, R.string.failed_to_retrieve_policies_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The loader stays up until either callback fires. The toast shows the server's message text,
     * or the error string on failure.
     */
    private void requestDataExport() {
        setLoading(true);
        PolicyService.getInstance().requestDataExport(userId, new PolicyActionListener() {
            @Override
            public void onPolicyAction(String message) {
                setLoading(false);
                Toast.makeText(ControlActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {
                setLoading(false);
                Toast.makeText(ControlActivity.this, R.string.failed_to_request_data_export_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void requestAccountDeletion() {
        setLoading(true);
        PolicyService.getInstance().requestAccounDeletion(userId, new PolicyActionListener() {
            @Override
            public void onPolicyAction(String message) {
                setLoading(false);
                Toast.makeText(ControlActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {
                setLoading(false);
                Toast.makeText(ControlActivity.this, R.string.failed_to_request_account_deletion_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden loader takes no layout space.
     */
    private void setLoading(boolean loading) {
        loaderView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public class PolicyAdapter extends RecyclerView.Adapter<PolicyAdapter.ViewHolder> {

        private List<Policy> policies;

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView section;
            public TextView title;

            public ViewHolder(View itemView) {
                super(itemView);

                section = itemView.findViewById(R.id.text_section);
                title = itemView.findViewById(R.id.text_title);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Rows are told apart by position against getItemCount, which is the number of
                // policies plus 2. Example: 3 policies give a count of 5, so rows 0 to 2 open a
                // policy, row 3 requests the export and row 4 the deletion.
                final int position = getAdapterPosition();
                final int count = getItemCount();
                if (position < count - 2) {
                    Policy policy = policies.get(position);
                    // A one-element list means PolicyActivity shows only this policy. It opens
                    // read-only (true) with request code 0.
                    ArrayList<Policy> singlePolicy = new ArrayList<>();
                    singlePolicy.add(policy);
                    PolicyActivity.startActivity(ControlActivity.this, userId, singlePolicy, true, 0);
                } else if (position == count - 2) {
                    requestDataExport();
                } else if (position == count - 1) {
                    requestAccountDeletion();
                }
            }
        }

        public PolicyAdapter(List<Policy> policies) {
            this.policies = policies;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_policy, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int i) {
            final int count = getItemCount();

            // Uses the same position split as onClick. Only the export row shows the section
            // header, which starts the action group. The other rows hide it, since views are
            // reused.
            if (i < count - 2) {
                Policy item = policies.get(i);
                vh.section.setVisibility(View.GONE);
                vh.title.setText(item.getTitle());
            } else if (i == count - 2) {
                vh.section.setVisibility(View.VISIBLE);
                vh.section.setText(R.string.section_privacyAction);
                vh.title.setText(R.string.button_requestDataExport);
            } else if (i == count - 1) {
                vh.section.setVisibility(View.GONE);
                vh.title.setText(R.string.button_requestAccountDeletion);
            }

        }

        @Override
        public int getItemCount() {
            // The two extra rows are always present, so with no policies the list still shows both
            // actions, at positions 0 and 1.
            return policies.size() + 2;
        }
    }
}
