/*
 * Lets the user ask the service to resend the account confirmation mail to an entered address. A
 * click on send checks the address with Patterns.EMAIL_ADDRESS. A valid address shows the loader,
 * locks the form and calls resendActivation. The reply comes back as a ConfirmationMailResendEvent
 * to the Otto subscriber. On success the subscriber confirms and closes the screen; on failure it
 * unlocks the form and shows the failure.
 */
package eu.talrivo.mobo.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.squareup.otto.Subscribe

import eu.talrivo.mobo.R
import eu.talrivo.mobo.events.ConfirmationMailResendEvent

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class ResendConfirmationMailActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<AppCompatButton>(R.id.send_button).setOnClickListener(this)
    }

    private fun setLoading(show: Boolean) {
        findViewById<MaterialProgressBar>(R.id.loading).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Disabling both the field and the button stops a second request or an edited address while
     * one request is pending.
     */
    private fun setFormEnabled(enabled: Boolean) {
        findViewById<EditText>(R.id.email).isEnabled = enabled
        findViewById<AppCompatButton>(R.id.send_button).isEnabled = enabled
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.send_button -> {
                val email = findViewById<EditText>(R.id.email).text.toString()

                // An address that fails the pattern only shows a toast. The service is not called
                // and the form stays usable.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    setLoading(true)
                    setFormEnabled(false)
                    getService().resendActivation(email)
                } else {
                    Toast.makeText(this, R.string.please_fill_in_email, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    @Subscribe
    fun onConfirmationMailResend(event: ConfirmationMailResendEvent) {
        // The loader is hidden for both outcomes.
        setLoading(false)

        if (event.isSucces) {
            Toast.makeText(this, R.string.confirmationmail_resent_ok, Toast.LENGTH_LONG).show()
            // The form stays disabled on success because the activity finishes right away.
            finish()
        } else {
            // Re-enabling the form lets the user correct the address and send again.
            setFormEnabled(true)
            Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_resend_confirmation_mail
    }

    companion object {
        /**
         * Takes an Activity, so the intent needs no new-task flag to start from it.
         */
        fun startActivity(context: Activity) {
            val intent = Intent(context, ResendConfirmationMailActivity::class.java)
            context.startActivity(intent)
        }
    }
}
