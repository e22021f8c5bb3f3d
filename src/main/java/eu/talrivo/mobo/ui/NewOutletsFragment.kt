/*
 * Shows a titleless dialog where the user picks one outlet from a list that the service loads,
 * narrowed by a search box. newInstance packs the vehicle type, the outlet id and an optional
 * brand id into arguments, and onCreate reads them back. While the list is empty, onResume asks
 * the service for outlets. The answer arrives as a NewOutletsLoadedEvent in onOutletsLoaded, which
 * fills, sorts, preselects and shows the list. The choice lives in each Outlet's isSelected flag,
 * which the full and filtered lists share, and the OK button passes the chosen outlet to
 * outletListener and then dismisses.
 */
package eu.talrivo.mobo.ui

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.squareup.otto.Subscribe
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import eu.talrivo.mobo.R
import eu.talrivo.mobo.adapter.AdapterListener
import eu.talrivo.mobo.adapter.NewOutletsAdapter
import eu.talrivo.mobo.events.NewOutletsLoadedEvent
import eu.talrivo.mobo.model.Outlet
import eu.talrivo.mobo.ui.custom.LoaderView
import eu.talrivo.mobo.util.Prefs
import eu.talrivo.mobo.util.ThemeUtil

import java.util.Collections

class NewOutletsFragment : BaseDialogFragment(), AdapterListener<Outlet>, View.OnClickListener {
    /**
     * The full, sorted result from the service and the only list that selection code walks.
     * filteredOutlets is cleared and rebuilt on every search change.
     */
    private val outlets: MutableList<Outlet> = ArrayList()
    private val filteredOutlets: MutableList<Outlet> = ArrayList()
    /**
     * Assigned in onCreateView. The search watcher and onOutletsLoaded both use it, so touching it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var outletsAdapter: NewOutletsAdapter
    private var vehicleType: String? = null
    private var latitude: Double? = null
    private var longitude: Double? = null
    private var brandId: Int? = null
    private var outletId: Int? = null

    /**
     * The caller must assign this before OK is pressed with an outlet selected, or the access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var outletListener: OutletListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            super.onCreateDialog(savedInstanceState).apply {
                window?.requestFeature(Window.FEATURE_NO_TITLE)
            }

    /**
     * A missing `getInt` key yields 0, not null. So with arguments present, `outletId` is never
     * null; an absent `brandId` stays null, for no brand filter.
     */
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        vehicleType = arguments?.getString("vehicleType")
        brandId = if (arguments?.containsKey("brandId") == true) arguments?.getInt("brandId") else null
        outletId = arguments?.getInt("outletId")

        // The theme follows the brandId stored in Prefs, not the brandId argument read above.
        setStyle(STYLE_NO_TITLE, ThemeUtil.getThemeIdForBrandId(Prefs.getInt(context, "brandId")))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_selection, container, false)

        view.findViewById<TextView>(R.id.text_title).text = getString(R.string.select_shop)
        view.findViewById<EditText>(R.id.search).hint = getString(R.string.search_dealer)

        outletsAdapter = NewOutletsAdapter(this)

        view.findViewById<FastScrollRecyclerView>(R.id.content_list).layoutManager = LinearLayoutManager(context)
        view.findViewById<FastScrollRecyclerView>(R.id.content_list).adapter = outletsAdapter
        view.findViewById<FastScrollRecyclerView>(R.id.content_list).addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.line_grey)
                .sizeResId(R.dimen.divider)
                .build())

        view.findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            // Runs on every change to the search text. A non-empty query shows only matches, and
            // an empty query shows the whole list again. For example, "BER" matches an outlet
            // whose city is "Berlin", because both sides are lowercased.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filteredOutlets.clear()
                if (s.isNotEmpty()) {
                    // Match the query against name, city or zip, case-insensitively
                    for (outlet in outlets) {
                        if (outlet.name.toLowerCase().contains(s.toString().toLowerCase())
                                || outlet.city.toLowerCase().contains(s.toString().toLowerCase())
                                || outlet.zip.toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredOutlets.add(outlet)
                        }
                    }
                    // Selection flags sit on the shared Outlet objects, so a selection made while
                    // filtering is still set in outlets when OK is pressed.
                    outletsAdapter.addOutlets(filteredOutlets)
                } else {
                    outletsAdapter.addOutlets(outlets)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
        })

        view.findViewById<ImageView>(R.id.back_button).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.ok_button).setOnClickListener(this)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The request is skipped once outlets hold data, so pausing and resuming does not reload.
        // After a failed load the list stays empty, and the next resume asks again.
        if (outlets.isEmpty()) {
            setLoading(true)

            // Location goes out as "lat,lng", so 52.1 and 4.3 give "52.1,4.3". It is null unless
            // both coordinates are set.
            getService().getOutlets(vehicleType,
                    brandId,
                    (if (latitude != null && longitude != null) String.format("%s,%s", latitude, longitude) else null))
        }
    }

    /**
     * Keeps a single selection by clearing every flag in the full list, including outlets hidden
     * by the filter, before setting the clicked one. A null item just clears all flags.
     */
    override fun onClickedItem(item: Outlet?) {
        outlets.forEach { it.isSelected = false }
        item?.isSelected = true
        outletsAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_button -> dismiss()
            R.id.ok_button -> {
                // When no outlet is selected, nothing is reported and the dialog stays open.
                outlets.forEach {
                    if (it.isSelected) {
                        outletListener.onNewOutletPicked(it)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Swaps the search box and list for the loader, or back. The null-safe view access makes this
     * a no-op when no view exists.
     */
    private fun setLoading(loading: Boolean) {
        view?.findViewById<EditText>(R.id.search)?.visibility = if (loading) View.GONE else View.VISIBLE
        view?.findViewById<FastScrollRecyclerView>(R.id.content_list)?.visibility = if (loading) View.GONE else View.VISIBLE
        view?.findViewById<LoaderView>(R.id.loading)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * An Otto subscriber that receives the service's answer to the request made in onResume.
     */
    @Subscribe
    fun onOutletsLoaded(event: NewOutletsLoadedEvent) {
        if (event.isSucces) {
            // Results are appended, then sorted with Outlet.NameComparator before preselection and
            // display.
            outlets.addAll(event.result)
            Collections.sort(outlets, Outlet.NameComparator())

            // Preselect the outlet passed in the arguments
            for (outlet in outlets) {
                val id = outlet.id

                // Marks only the first outlet whose id equals the passed outletId. If none
                // matches, nothing is preselected.
                if (outletId != null && id == outletId) {
                    outlet.isSelected = true
                    break
                }
            }

            outletsAdapter.addOutlets(outlets)
            setLoading(false)
        } else {
            // The failure is shown as its toString text. outlets stays empty, so a later onResume
            // retries.
            Toast.makeText(activity, event.failure.toString(), Toast.LENGTH_LONG).show()
            setLoading(false)
        }
    }

    interface OutletListener {
        fun onNewOutletPicked(outlet: Outlet)
    }

    companion object {
        /**
         * brandId is put only when non-null, so onCreate's containsKey check can tell that no
         * brand was given.
         */
        fun newInstance(vehicleType: String, brandId: Int?, outletId: Int): NewOutletsFragment {
            val args = Bundle()
            args.putString("vehicleType", vehicleType)
            args.putInt("outletId", outletId)
            if (brandId != null) {
                args.putInt("brandId", brandId)
            }
            return NewOutletsFragment().apply {
                arguments = args
            }
        }
    }
}
