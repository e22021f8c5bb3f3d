/*
 * Shows one bike pass loaded by id and lets the user start a transfer by QR code, report the bike
 * stolen or mark it found again. onResume asks the service to load the pass, and the @Subscribe
 * handlers react to the resulting load, transfer-code and found events by filling views and
 * switching menu items. The options menu is kept in a field so these handlers and the transfer
 * dialog can show or hide items; until the menu exists, those changes are skipped. Transfer mode
 * runs in order: confirm in the dialog, request a code, draw it as a QR image, then leave with
 * "Ready".
 */
package eu.talrivo.mobo.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.zxing.EncodeHintType
import com.squareup.otto.Subscribe

import eu.talrivo.mobo.Constants
import eu.talrivo.mobo.R
import eu.talrivo.mobo.events.BikePassLoadedEvent
import eu.talrivo.mobo.events.BikePassTransferLoadedEvent
import eu.talrivo.mobo.events.BikeSetAsFoundEvent
import eu.talrivo.mobo.model.BikePass
import eu.talrivo.mobo.model.TransferCode
import eu.talrivo.mobo.util.Ui

import net.glxn.qrgen.android.QRCode

import org.joda.time.DateTime

class BikePassActivity : BaseActivity(), View.OnClickListener {

    /**
     * Replaced in onCreate by the intent extra, or -1 when the extra is missing.
     */
    private var bikePassId: Int = 0
    /**
     * This is set only when a load event succeeds, so the stolen menu item does nothing before then.
     */
    private lateinit var bikePass: BikePass
    /**
     * Null until onCreateOptionsMenu runs; every menu change uses safe calls, so changes made
     * before then are silently skipped.
     */
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -1 marks a missing id, and onResume then skips loading.
        bikePassId = intent.getIntExtra("bikePassId", -1)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val alternateFont = Typeface.createFromAsset(assets, "fonts/Alternate-Gothic-No2-BT.ttf")
        (findViewById(R.id.text_bike_pass_number) as TextView).typeface = alternateFont

        (findViewById(R.id.button_bike_in_my_possession) as TextView).setOnClickListener(this)

    }

    override fun onResume() {
        super.onResume()
        // Loading runs on every resume, not only on first start, so the screen is refreshed each
        // time the user returns to it.
        if (bikePassId >= 0) {
            getService().getBikePass(bikePassId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bike_pass
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.menu_bike_pass, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_transfer -> {
                showBikePassTransferDialog()
            }
            R.id.menu_bike_stolen -> {
                // The stolen screen needs the pass number, which only exists once a load event has
                // succeeded.
                if (::bikePass.isInitialized) {
                    BikeStolenActivity.startActivity(this, bikePassId, bikePass.passNumber)
                }
            }
            R.id.menu_ready -> {
                //go back
                val intent = Intent()
                // Tells the calling activity that a transfer was started before this screen
                // closes.
                intent.putExtra("bikePassTransfered", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // Every item, including the handled ones and the up arrow, is also passed to the base
        // class.
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.button_bike_in_my_possession -> {
                // Only sends the request; the views change later in onBikeSetAsFound, and only if
                // it succeeds.
                getService().setBikeAsFound(bikePassId)
            }
        }
    }

    /**
     * The placeholder is shown in the view until Glide has loaded the image at url.
     */
    private fun setImage(image: ImageView, url: String?) {
        Glide.with(this)
                .load(url)
                .fitCenter()
                .placeholder(R.mipmap.placeholder)
                .into(image)
    }

    private fun showBikePassTransferDialog() {

        val context = this

        val builder = android.support.v7.app.AlertDialog.Builder(context)
        builder
                .setTitle(R.string.bike_pass_transfer_title)
                .setMessage(R.string.bike_pass_transfer_description)
                .setPositiveButton(R.string.transfer_text, object : DialogInterface.OnClickListener {
                    // Switches the screen into transfer mode before the code arrives: the QR area
                    // and the "Ready" item appear at once, and the QR image is filled in later by
                    // onBikePassTransferLoaded.
                    override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
                        val layout = findViewById(R.id.layout_qr_code) as LinearLayout
                        layout.visibility = View.VISIBLE

                        menu?.findItem(R.id.menu_transfer)?.isVisible = false
                        menu?.findItem(R.id.menu_bike_stolen)?.isVisible = false
                        menu?.findItem(R.id.menu_ready)?.isVisible = true

                        getService().bikePassTransfer(bikePassId)
                    }
                })
                .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
                        dialogInterface?.dismiss()
                    }
                })

        val dialog = builder.create()
        // The dialog buttons can only be fetched after show(), so the colors are set afterwards.
        dialog.show()

        //Change button color

        (dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setTextColor(ContextCompat.getColor(context, R.color.velopass_dark_green))
        (dialog.getButton(AlertDialog.BUTTON_NEGATIVE)).setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    @Subscribe
    fun onBikePassLoaded(event: BikePassLoadedEvent) {
        // On failure, nothing on screen is changed; only a toast with the failure text appears.
        if (event.isSucces) {

            bikePass = event.result

            supportActionBar?.title = bikePass.bikePassName

            // A stolen bike cannot be transferred or reported again, so those items are hidden and
            // the "in my possession" button is offered instead.
            if (bikePass.isStolen) {
                (findViewById(R.id.text_bike_stolen) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.button_bike_in_my_possession) as TextView).visibility = View.VISIBLE
                menu?.findItem(R.id.menu_transfer)?.isVisible = false
                menu?.findItem(R.id.menu_bike_stolen)?.isVisible = false
            }
            else{
                (findViewById(R.id.text_bike_stolen) as TextView).visibility = View.GONE
                (findViewById(R.id.button_bike_in_my_possession) as TextView).visibility = View.GONE
                menu?.findItem(R.id.menu_transfer)?.isVisible = true
                menu?.findItem(R.id.menu_bike_stolen)?.isVisible = true
            }

            // Each load leaves transfer mode in the menu by hiding "Ready".
            menu?.findItem(R.id.menu_ready)?.isVisible = false

            // The two sticker images go to the front and back views, and the side images go to the
            // left and right views.
            setImage(findViewById(R.id.image_bike_front) as ImageView, bikePass.stickerImage)
            setImage(findViewById(R.id.image_bike_back) as ImageView, bikePass.sticker2Image)
            setImage(findViewById(R.id.image_bike_left) as ImageView, bikePass.leftSideImage)
            setImage(findViewById(R.id.image_bike_right) as ImageView, bikePass.rightSideImage)

            (findViewById(R.id.text_bike_pass_number) as TextView).text = bikePass.passNumber

            // Picks the new-bike or used-bike text from the pass's flag.
            if (bikePass.isNewBike) {
                (findViewById(R.id.text_state) as TextView).text = getString(R.string.bike_pass_new_bike_text)
            } else {
                (findViewById(R.id.text_state) as TextView).text = getString(R.string.bike_pass_used_bike_text)
            }

            (findViewById(R.id.text_brand) as TextView).text = bikePass.brand.description
            (findViewById(R.id.text_type) as TextView).text = bikePass.type.description

            (findViewById(R.id.text_issued_on) as TextView).text = DateTime.parse(bikePass.issuedOn).toString(Constants.DATE_FORMATTER_LONG)

        } else {
            Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onBikePassTransferLoaded(event: BikePassTransferLoadedEvent) {
        if (event.isSucces) {

            val transferCode: TransferCode = event.result
            // The QR bitmap is a square 140 dp wide, converted to pixels for this screen.
            val size = Ui.dpToPx(this, 140f).toInt()

            // MARGIN 0 drops the blank border around the code, so the pattern fills the whole
            // bitmap.
            val bitmap = QRCode
                    .from(transferCode.transferCode)
                    .withSize(size, size)
                    .withHint(EncodeHintType.MARGIN, 0)
                    .bitmap()

            (findViewById(R.id.image_qr_code) as ImageView).setImageBitmap(bitmap)

        } else {
            Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onBikeSetAsFound(event: BikeSetAsFoundEvent) {
        // Applies the same view and menu state as a successful load of a pass that is not stolen,
        // without reloading the pass.
        if (event.isSucces) {

            (findViewById(R.id.text_bike_stolen) as TextView).visibility = View.GONE
            (findViewById(R.id.button_bike_in_my_possession) as TextView).visibility = View.GONE
            menu?.findItem(R.id.menu_transfer)?.isVisible = true
            menu?.findItem(R.id.menu_bike_stolen)?.isVisible = true
            menu?.findItem(R.id.menu_ready)?.isVisible = false

        } else {
            // On failure, the stolen notice and button stay as they were.
            Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }
}
