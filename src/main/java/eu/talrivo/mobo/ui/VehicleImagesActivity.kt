/*
 * Shows a vehicle's images in a three-column grid and lets the user add one from the gallery or
 * camera, delete one, or mark one as the main image. onResume starts the first load through
 * service, and the results arrive at the @Subscribe handlers, which fill VehicleImagesAdapter.
 * Adding, deleting and changing the main image are also requests to service, and a successful
 * delete or main-image change triggers a fresh load. pickerPath is kept across recreation so a
 * camera result can still be delivered. The mainImageReset flag links an add to a later load, so
 * the main image is reassigned when only one image remains.
 */
package eu.talrivo.mobo.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Toast

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener
import com.kbeanie.multipicker.api.CameraImagePicker
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.Picker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.squareup.otto.Subscribe

import eu.talrivo.mobo.R
import eu.talrivo.mobo.adapter.AdapterListener
import eu.talrivo.mobo.adapter.VehicleImagesAdapter
import eu.talrivo.mobo.api.model.vehicle.NewVehicleImageRequest
import eu.talrivo.mobo.events.MainVehicleImageUpdatedEvent
import eu.talrivo.mobo.events.VehicleImageAddedEvent
import eu.talrivo.mobo.events.VehicleImageDeletedEvent
import eu.talrivo.mobo.events.VehicleImagesLoadedEvent
import eu.talrivo.mobo.model.Transport
import eu.talrivo.mobo.model.User
import eu.talrivo.mobo.model.VehicleImage
import eu.talrivo.mobo.ui.custom.MarginDecoration

import kotlinx.android.synthetic.main.activity_vehicle_images.*

import java.net.UnknownHostException

/**
 * Acts as the grid's item listener, the click listener for the fab and the callback for both image
 * pickers.
 */
class VehicleImagesActivity: BaseActivity(), AdapterListener<VehicleImage>, View.OnClickListener, ImagePickerCallback {

    /**
     * Read from the intent extra and passed as the first argument of every service call.
     */
    private lateinit var vehicleType: String
    /**
     * Taken from userService once in onCreate; their ids scope every request.
     */
    private lateinit var vehicle: Transport
    private lateinit var user: User

    private lateinit var vehicleImagesAdapter: VehicleImagesAdapter

    /**
     * Both pickers are created on demand, either when the user picks or when a result comes back
     * after recreation.
     */
    private var imagePicker: ImagePicker? = null
    private var cameraPicker: CameraImagePicker? = null
    /**
     * File path returned by the camera picker's pickImage; a new CameraImagePicker needs it to
     * find the photo.
     */
    private var pickerPath: String? = null

    /**
     * Makes onResume load only once per activity instance; later reloads come from success events
     * or the retry action.
     */
    private var loadedImages = false

    /**
     * False means an add left more than one image, so a load that finds exactly one image must
     * make it the main image; true means no such reassignment is pending.
     */
    private var mainImageReset = true
    private var selectedImageId = 0

    override fun getLayoutId() = R.layout.activity_vehicle_images

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        vehicleType = intent.getStringExtra(EXTRA_VEHICLE_TYPE)
        vehicle = userService.vehicle
        user = userService.user
        vehicleImagesAdapter = VehicleImagesAdapter(this, this)
        // Three columns per row.
        images_grid.layoutManager = GridLayoutManager(this, 3)
        images_grid.addItemDecoration(MarginDecoration(this))
        images_grid.adapter = vehicleImagesAdapter
        fab.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (!loadedImages) {
            loadedImages = true
            service.getVehicleImages(vehicleType, vehicle.id, user.id)
        }
    }

    /**
     * Only RESULT_OK is handled, so cancelled picks are ignored. If the activity was recreated
     * while a picker was open, the picker field is null, so a new picker is built and given this
     * callback before submit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                if (imagePicker == null) {
                    imagePicker = ImagePicker(this)
                    imagePicker?.setImagePickerCallback(this)
                }
                imagePicker?.submit(data)
            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                if (cameraPicker == null) {
                    cameraPicker = CameraImagePicker(this)
                    cameraPicker?.setImagePickerCallback(this)
                    // The new camera picker only learns which file the camera wrote through the
                    // restored pickerPath.
                    cameraPicker?.reinitialize(pickerPath)
                }
                cameraPicker?.submit(data)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the key that onRestoreInstanceState reads back.
        outState.putString("pickerPath", pickerPath)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        pickerPath = savedInstanceState.getString("pickerPath")
    }

    /**
     * The positions follow R.array.select_photo_values: 0 deletes the image and 1 makes it the
     * main image. Both results come back as events that trigger a reload.
     */
    override fun onClickedItem(item: VehicleImage) {
        AlertDialog.Builder(this)
                .setItems(R.array.select_photo_values) { _, position: Int ->
                    when (position) {
                        0 -> {
                            service.deleteVehicleImage(vehicleType, item.id)
                        }
                        1 -> {
                            // Compared with false, so the request is sent only when the flag is
                            // exactly false.
                            if (item.isMainImage == false) {
                                service.changeMainImage(vehicleType, vehicle.id, item.id, user.id)
                            }
                        }
                    }
                }
                .create()
                .show()
    }

    override fun onClick(v: View?) {
        // Only the fab opens the add dialog. Position 0 of R.array.add_photo_values picks from the
        // gallery and position 1 uses the camera.
        if (v?.id == com.talrivo.gman.R.id.fab) {
            AlertDialog.Builder(this)
                    .setItems(R.array.add_photo_values) { dialog, position: Int ->
                        when (position) {
                            0 -> {
                                pickPhoto()
                            }
                            1 -> {
                                takePicture()
                            }
                        }
                    }
                    .create()
                    .show()
        }
    }

    /**
     * Only the first chosen image is uploaded, by its original path. An empty list does nothing.
     */
    override fun onImagesChosen(list: MutableList<ChosenImage>) {
        if (list.size > 0) {
            val path = list[0].originalPath
            service.addVehicleImage(vehicleType, NewVehicleImageRequest(vehicle.id, user.id, path, false))
        }
    }

    override fun onError(error: String?) {
        // Picker errors are shown as-is in a short toast.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Asks for storage permission through Dexter. Each grant builds a fresh picker that makes
     * metadata but no thumbnails. A denial does nothing.
     */
    private fun pickPhoto() {
        Dexter.withActivity(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object: PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                imagePicker = ImagePicker(this@VehicleImagesActivity)
                imagePicker?.shouldGenerateMetadata(true)
                imagePicker?.shouldGenerateThumbnails(false)
                imagePicker?.setImagePickerCallback(this@VehicleImagesActivity)
                imagePicker?.pickImage()
            }

            override fun onPermissionDenied(response: PermissionDeniedResponse) {

            }

            override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                // Only the OK button continues the permission request.
                android.app.AlertDialog.Builder(this@VehicleImagesActivity)
                        .setTitle(R.string.NSPhotoLibraryUsageDescription)
                        .setPositiveButton(android.R.string.ok) { _, _ -> token.continuePermissionRequest() }
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show()
            }
        }).check()
    }

    /**
     * Needs both camera and storage permission; if either is refused, nothing happens.
     */
    private fun takePicture() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object: MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (report.areAllPermissionsGranted()) {
                            cameraPicker = CameraImagePicker(this@VehicleImagesActivity)
                            cameraPicker?.shouldGenerateMetadata(true)
                            cameraPicker?.shouldGenerateThumbnails(false)
                            cameraPicker?.setImagePickerCallback(this@VehicleImagesActivity)
                            // Keep the target path so onActivityResult can rebuild the picker
                            // after recreation.
                            pickerPath = cameraPicker?.pickImage()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                        android.app.AlertDialog.Builder(this@VehicleImagesActivity)
                                .setTitle(R.string.NSCameraUsageDescription)
                                .setPositiveButton(android.R.string.ok) { _, _ -> token.continuePermissionRequest() }
                                .setNegativeButton(android.R.string.cancel, null)
                                .create()
                                .show()
                    }
                }).check()
    }

    /**
     * Thumbnails are left out of the grid. Example: the grid holds two images after an add, so
     * mainImageReset is false. One is deleted and the reload returns one image, so that image is
     * made main and the flag goes back to true. The reload after that main-image change sees true
     * and stops, so the reassignment happens only once.
     */
    @Subscribe
    fun onVehicleImagesLoaded(event: VehicleImagesLoadedEvent) {
        if (event.isSucces) {
            val images: MutableList<VehicleImage> = ArrayList()
            event.result.forEach {
                if (!it.isThumbnail) {
                    images.add(it)
                }
            }
            vehicleImagesAdapter.addVehicleImages(images)
            if (vehicleImagesAdapter.items.size == 1 && !mainImageReset) {
                mainImageReset = true
                service.changeMainImage(vehicleType, vehicle.id, vehicleImagesAdapter.items[0].id, user.id)
            }
        } else {
            val error = event.failure
            // A lookup failure is treated as no connection. The indefinite snackbar stays until
            // the user retries, which runs the same load.
            if (error.throwable is UnknownHostException) {
                val snack = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE)
                snack.setAction(R.string.generic_retry_text) {
                    service.getVehicleImages(vehicleType, vehicle.id, user.id)
                }
                snack.show()
            } else {
                Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Only the first non-thumbnail image in the result is added.
     */
    @Subscribe
    fun onVehicleImageAdded(event: VehicleImageAddedEvent) {
        if (event.isSucces) {
            for (image in event.result) {
                if (!image.isThumbnail) {
                    vehicleImagesAdapter.addVehicleImage(image)
                    break
                }
            }
            // Example: the grid was empty, so after the add it holds one item. That item becomes
            // the main image, and the success event then reloads the grid. With two or more
            // images, the main-image change is deferred to mainImageReset.
            if (vehicleImagesAdapter.items.size == 1) {
                service.changeMainImage(vehicleType, vehicle.id, vehicleImagesAdapter.items[0].id, user.id)
            } else {
                mainImageReset = false
            }
        } else {
            Toast.makeText(this@VehicleImagesActivity, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onMainVehicleImageUpdated(event: MainVehicleImageUpdatedEvent) {
        if (event.isSucces) {
            // Reload so the grid shows the new main image.
            service.getVehicleImages(vehicleType, vehicle.id, user.id)
        } else {
            Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onVehicleImageDeleted(event: VehicleImageDeletedEvent) {
        if (event.isSucces) {
            // Reload so the grid drops the deleted image. If one image is left,
            // onVehicleImagesLoaded may make it the main image.
            service.getVehicleImages(vehicleType, vehicle.id, user.id)
        } else {
            Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    companion object {

        private const val EXTRA_VEHICLE_TYPE = "vehicleType"

        /**
         * Supplies the vehicle type extra that onCreate reads.
         */
        fun startActivity(context: Activity, vehicleType: String) {
            val intent = Intent(context, VehicleImagesActivity::class.java)
            intent.putExtra(EXTRA_VEHICLE_TYPE, vehicleType)
            context.startActivity(intent)
        }
    }

}
