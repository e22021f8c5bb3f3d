/*
 * Inflates a layout with a yes and a no button and listens for clicks on both itself. Either
 * button finishes the hosting activity, so the screen has no other outcome.
 */
package eu.talrivo.mobo.ui

import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.talrivo.mobo.R

class KeyBoxSuccessController() : BaseController(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_keybox_succes, container, false)
        view.findViewById<AppCompatButton>(R.id.button_no).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.button_yes).setOnClickListener(this)

        return view
    }

    /**
     * Both ids lead to the same result. A null view, or any other id, does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.button_no -> activity?.finish()
            R.id.button_yes -> activity?.finish()
        }
    }
}
