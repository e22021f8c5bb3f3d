/*
 * Shows the current user's bike as a list of fields, lets some of them be edited, and sends the
 * edits to a service. onCreate takes the vehicle from userService, builds six Field objects in a
 * fixed order, hands them to a FieldAdapter, then update() copies the bike's data into them. When
 * the adapter reports a change, a field keyed moboOutletId sends a dealer change request, and any
 * other field saves all field values together. Results come back as Otto events, which mark the
 * vehicle for refresh on success or show the failure in a toast.
 */
package eu.talrivo.mobo.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.squareup.otto.Subscribe
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import eu.talrivo.mobo.R
import eu.talrivo.mobo.adapter.FieldAdapter
import eu.talrivo.mobo.api.model.dealer.ChangeBikeDealerRequest
import eu.talrivo.mobo.events.BikeDealerChangedEvent
import eu.talrivo.mobo.events.VehicleUpdatedEvent
import eu.talrivo.mobo.model.Bike
import eu.talrivo.mobo.model.Field

import kotlinx.android.synthetic.main.activity_list.*

class BikeInfoActivity : BaseActivity(), FieldAdapter.FieldAdapterListener {
    // Set in onCreate from userService.vehicle; the cast there throws if the vehicle is not a
    // Bike.
    private lateinit var bike: Bike

    // Insertion order here is both the on-screen order and the order in which values go into the
    // save map.
    private val bikeFields = mutableListOf<Field>()

    private lateinit var bikeFieldAdapter: FieldAdapter
    private lateinit var brandNameField: Field
    private lateinit var typeDescriptionField: Field
    private lateinit var colorField: Field
    private lateinit var nicknameField: Field
    private lateinit var modelDescriptionField: Field
    private lateinit var bikeShopField: Field

    override fun getLayoutId() = R.layout.activity_list

    companion object {
        fun startActivity(context: Activity) {
            context.startActivity(Intent(context, BikeInfoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        bike = userService.vehicle as Bike
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = bike.nickname
        // addField returns the instance it adds, so each property and the list hold the same
        // object, and later changes in update() appear in the list.
        brandNameField = addField(bikeFields, fieldFactory.bikeBrand).apply {
            isEditable = true
        }
        typeDescriptionField = addField(bikeFields, fieldFactory.type).apply {
            isEditable = true

        }
        colorField = addField(bikeFields, fieldFactory.color).apply {
            isEditable = true
        }
        nicknameField = addField(bikeFields, fieldFactory.nickname).apply {
            isEditable = true
        }
        // Model and bike shop are not made editable here; update() decides the model field's
        // editability.
        modelDescriptionField = addField(bikeFields, fieldFactory.model)
        bikeShopField = addField(bikeFields, fieldFactory.bikeShop)


        bikeFieldAdapter = FieldAdapter(this, bikeFields, this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = bikeFieldAdapter
        list.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider)
                .build()
        )
        // Must run after bikeFieldAdapter is assigned, since update() calls methods on it.
        update()
    }

    override fun onFieldChanged(field: Field?) {
        // A null field has a null key and so falls through to saveVehicle; the dealer request
        // casts the field's value to Int.
        if (field?.key == "moboOutletId") {
            service.changeBikeShop(ChangeBikeDealerRequest(bike.id, field.value as Int))
        } else {
            saveVehicle()
        }
    }

    private fun update() {
        bikeFieldAdapter.apply {
            setVehicleId(bike.id)
            setBrandId(bike.brand.id)
            setVehicleType("bike")
        }
        brandNameField.apply {
            label = bike.brand.description
            value = bike.brand.id
        }
        typeDescriptionField.apply {
            label = bike.bikeType.description
            value = bike.bikeType.id
        }
        colorField.setLabelAndValue(bike.color)
        nicknameField.setLabelAndValue(bike.nickname)
        modelDescriptionField.apply {
            setLabelAndValue(bike.model)
            // Editable if the bike has a createdBy value or no model text, e.g. createdBy null
            // with model "X" gives false, and model "" gives true.
            isEditable = (bike.createdBy != null || bike.model.isNullOrEmpty())
        }

        bikeShopField.apply {
            label = bike.outlet?.name
            value = bike.outlet?.id
        }
        bikeFieldAdapter.notifyDataSetChanged()
    }

    private fun addField(fields: MutableList<Field>, field: Field): Field {
        fields.add(field)
        return field
    }

    private fun saveVehicle() {
        // Keys come from each field, so a repeated key keeps the later field's value, and "id" is
        // put last, so the bike id wins over any field keyed "id".
        val vehicleDetails = hashMapOf<String, Any?>().apply {
            this@BikeInfoActivity.bikeFields.forEach {
                put(it.key, it.value)
            }
            put("id", bike.id)
        }
        // Stays visible until onVehicleUpdated hides it.
        showLoading(true)
        service.updateVehicle(vehicleDetails, "bike")
    }

    fun showLoading(show: Boolean) {
        loading.visibility = if (show) View.VISIBLE else View.GONE
    }

    @Subscribe
    fun onVehicleUpdated(event: VehicleUpdatedEvent) {
        showLoading(false)
        // A successful save only sets the flag; the fields shown here are not reloaded.
        if (event.isSucces) {
            userService.isRefreshVehicle = true
        } else {
            Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onBikeDealerChangedEvent(event: BikeDealerChangedEvent) {
        // Unlike onVehicleUpdated, this does not touch the loading view, which the dealer change
        // never shows.
        if (event.isSucces) {
            userService.isRefreshVehicle = true
        } else {
            Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
        }

    }
}
