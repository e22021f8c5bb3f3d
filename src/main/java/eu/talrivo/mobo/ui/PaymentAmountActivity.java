/*
 * Runs a two-step payment exchange that the pay button starts. pay() checks the typed amount and
 * asks the service to create a payment. onPaymentCreated shows the created amount and status, then
 * asks for that payment's status by id. onPaymentStatus shows the result. Both replies arrive as
 * Otto events through the @Subscribe methods. The loading state that pay() turns on lasts until
 * the status reply or a failed creation clears it, so the button stays disabled for the whole
 * exchange.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.api.model.payment.Payment;
import eu.talrivo.mobo.api.model.payment.PaymentStatus;
import eu.talrivo.mobo.events.PaymentCreatedEvent;
import eu.talrivo.mobo.events.PaymentStatusEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Pays the dealer: the user enters an amount, a payment is created for it, and the screen then
 * shows that payment's status as the server reports it.
 */
public class PaymentAmountActivity extends ThemeActivity {

    private EditText mAmountInput;
    private TextView mStatusText;
    private View mPayButton;
    private View mLoadingView;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentAmountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mAmountInput = (EditText) findViewById(R.id.input_amount);
        mStatusText = (TextView) findViewById(R.id.text_payment_status);
        mLoadingView = findViewById(R.id.progress_payment);
        mPayButton = findViewById(R.id.button_pay);
        mPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_amount;
    }

    /**
     * Keeps the spinner and the button in step, so no second payment can be requested while one is
     * still out.
     */
    private void setLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        mPayButton.setEnabled(!loading);
    }

    /**
     * Takes a comma or a dot as decimal separator. An amount that does not parse or is not above
     * zero is refused on the field.
     */
    private void pay() {
        double amount;
        try {
            // For example " 12,50 " is trimmed to "12,50", becomes "12.50" and parses to 12.5.
            // Text such as "abc" or "1,234,5" throws instead.
            amount = Double.parseDouble(mAmountInput.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            // A parse failure becomes 0 so that the single check below refuses it along with
            // negative amounts and zero.
            amount = 0;
        }
        if (amount <= 0) {
            mAmountInput.setError(getString(R.string.error_general));
            return;
        }

        // The request carries one key, "amount", holding the double.
        Map<String, Object> values = new HashMap<>();
        values.put("amount", amount);
        setLoading(true);
        // Clears the earlier payment's status so it is not shown against the new request.
        mStatusText.setText("");
        getService().createPayment(values);
    }

    @Subscribe
    public void onPaymentCreated(PaymentCreatedEvent event) {
        Payment payment = event.getResult();
        // A non-2xx answer gives a success event without a payment.
        if (!event.isSucces() || payment == null) {
            // Loading ends here only on failure. After a success it stays on until onPaymentStatus
            // answers.
            setLoading(false);
            // A success flag without a payment shows the general error. A real failure shows its
            // own toString.
            Toast.makeText(this, event.isSucces() ? getString(R.string.error_general) : event.getFailure().toString(), Toast.LENGTH_LONG).show();
            return;
        }
        // The German locale puts a comma in the amount, so 12.5 shows as 12,50, followed by the
        // status.
        mStatusText.setText(String.format(Locale.GERMAN, "%s%.2f: %s", "\u20AC", payment.getAmount(), payment.getStatus()));
        // Chains the second request, whose answer comes back as a PaymentStatusEvent.
        getService().getPaymentStatus(payment.getId());
    }

    @Subscribe
    public void onPaymentStatus(PaymentStatusEvent event) {
        // Every status reply, good or bad, ends the loading state started in pay().
        setLoading(false);
        PaymentStatus status = event.getResult();
        if (!event.isSucces() || status == null) {
            Toast.makeText(this, event.isSucces() ? getString(R.string.error_general) : event.getFailure().toString(), Toast.LENGTH_LONG).show();
            return;
        }
        // Uses the default locale, unlike the German formatting above.
        mStatusText.setText(String.format("%s: %s, %s", status.getId(), status.getStatus(), status.isPaid() ? "paid" : "not paid"));
    }
}
