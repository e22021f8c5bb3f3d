/*
 * Shows the key box info screen. Its OK button opens MainActivity at tab position 2, and its
 * underlined "more info" text opens a product web page in whichever app handles ACTION_VIEW.
 */
package eu.talrivo.mobo.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import eu.talrivo.mobo.R

class KeyBoxInfoActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Both views share this activity as listener, and onClick dispatches on the view id.
        findViewById<AppCompatButton>(R.id.button_ok).setOnClickListener(this)
        findViewById<TextView>(R.id.text_info).setOnClickListener(this)
        // Replaces the text_info text with an underlined copy of the more_info string, so the
        // clickable text looks like a link.
        underline()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_keybox_info
    }

    companion object {
        fun startActivity(context: Activity) {
            context.startActivity(Intent(context, KeyBoxInfoActivity::class.java))
        }

        /**
         * Tab index passed to MainActivity.startActivity when OK is pressed.
         */
        private const val START_TAB_POSITION = 2
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.button_ok ->
                MainActivity.startActivity(this, START_TAB_POSITION)
            R.id.text_info ->
                openKeyboxWebsite()
        }
    }

    private fun underline() {
        val textSpannableString = SpannableString(getString(R.string.more_info))
        // The span runs from 0 to the string's length, so the whole text is underlined.
        textSpannableString.setSpan(UnderlineSpan(), 0, textSpannableString.length, 0)
        val textView = findViewById<TextView>(R.id.text_info)
        textView.text = textSpannableString
    }

    private fun openKeyboxWebsite(){

        val intent = Intent(Intent.ACTION_VIEW)
        // An ACTION_VIEW intent with an https URI lets the system choose an app, usually a
        // browser, to show the page.
        intent.data = Uri.parse("https://product-info.example/")
        startActivity(intent)
    }
}
