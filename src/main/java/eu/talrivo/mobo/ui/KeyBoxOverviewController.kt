/*
 * Shows the key box overview layout and passes a tap on its next button to an optional listener.
 */
package eu.talrivo.mobo.ui

import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.talrivo.mobo.R

/**
 * Controller showing the key box overview.
 */
class KeyBoxOverviewController : BaseController(), View.OnClickListener {

    /**
     * When null, taps on the next button have no effect.
     */
    var keyboxOverviewControllerListener: KeyboxOverviewControllerListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view: View = inflater.inflate(R.layout.controller_keybox_overview, container, false)
        view.findViewById<AppCompatButton>(R.id.button_next).setOnClickListener(this)

        return view
    }

    override fun onClick(v: View?) {
        // v is nullable in this signature, so it is checked before its id is compared.
        if (v != null && v.id == R.id.button_next) {
            keyboxOverviewControllerListener?.onKeyBoxOverviewControllerNextButtonClicked()
        }
    }

    interface KeyboxOverviewControllerListener {
        fun onKeyBoxOverviewControllerNextButtonClicked()
    }

}
