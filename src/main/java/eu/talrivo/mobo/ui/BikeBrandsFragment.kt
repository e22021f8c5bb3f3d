/*
 * Shows a dialog that lists bike brands, lets the user narrow them with a search box, mark one and
 * confirm it. When resumed with an empty list it shows the loader and asks the service for brands.
 * The result arrives as a BikeBrandsLoadedEvent on the Otto bus; the handler fills the master
 * list, pre-marks the brand whose id came from newInstance, and shows the list. Items marked
 * through the adapter callback are confirmed by the ok button, which reports them to
 * bikeBrandListener. That listener must be assigned before ok is pressed.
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
import eu.talrivo.mobo.adapter.BikeBrandAdapter
import eu.talrivo.mobo.events.BikeBrandsLoadedEvent
import eu.talrivo.mobo.model.BikeBrand
import eu.talrivo.mobo.ui.custom.LoaderView
import eu.talrivo.mobo.util.Prefs
import eu.talrivo.mobo.util.ThemeUtil

/**
 * Fragment to choose a [BikeBrand]
 */
class BikeBrandsFragment: BaseDialogFragment(), AdapterListener<BikeBrand>, View.OnClickListener {

    /**
     * newInstance is the way to pass the brand to pre-select, since onCreate reads it back from
     * the arguments bundle.
     */
    companion object {
        private val ARG_BRAND_ID = "brandId"
        fun newInstance(bikeBrandId: Int): BikeBrandsFragment {
            val args = Bundle()
            args.putInt(ARG_BRAND_ID, bikeBrandId)
            val fragment = BikeBrandsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    interface BikeBrandsListener {
        fun onBikeBrandPicked(bikeBrand: BikeBrand)
    }

    lateinit private var bikeBrandAdapter: BikeBrandAdapter
    lateinit var bikeBrandListener: BikeBrandsListener
    /**
     * Master list of every loaded brand; the selected flags live on these objects, so marking an
     * item from the filtered view also marks it here.
     */
    private val bikeBrands: MutableList<BikeBrand> = ArrayList()
    private val filteredBikeBrands: MutableList<BikeBrand> = ArrayList()
    /**
     * Stays 0 if no arguments bundle was ever set. It becomes null only when arguments is null,
     * and then no brand is pre-selected.
     */
    private var bikeBrandId: Int? = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bikeBrandId = arguments?.getInt(ARG_BRAND_ID)
        // The dialog theme comes from a separate brandId stored in Prefs, not from the brand id
        // passed in the arguments.
        val themeId = ThemeUtil.getThemeIdForBrandId(Prefs.getInt(context, "brandId"))
        setStyle(STYLE_NO_TITLE, themeId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = LayoutInflater.from(context).inflate(R.layout.fragment_selection, container, false)

        // set title texts
        val titleTextView = mainView.findViewById<TextView>(R.id.text_title)
        val titleText = getString(R.string.bike_brand_title)
        titleTextView.text = titleText
        val searchEditText = mainView.findViewById<EditText>(R.id.search)
        val searchText = getString(R.string.bike_brand_search_text)
        searchEditText.hint = searchText

        // init adapter and list view
        bikeBrandAdapter = BikeBrandAdapter(this)
        mainView.findViewById<FastScrollRecyclerView>(R.id.content_list).layoutManager = LinearLayoutManager(context)
        mainView.findViewById<FastScrollRecyclerView>(R.id.content_list).adapter = bikeBrandAdapter
        mainView.findViewById<FastScrollRecyclerView>(R.id.content_list).addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.line_grey)
            .sizeResId(R.dimen.divider)
            .build())

        // setup searchbar
        mainView.findViewById<EditText>(R.id.search).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charsequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Rebuilds the filter on every keystroke: filteredBikeBrands is cleared, then refilled
            // with case-insensitive substring matches on description. For example, the query "LP"
            // keeps a brand described "Alpha".
            override fun onTextChanged(charsequence: CharSequence, start: Int, before: Int, count: Int) {
                filteredBikeBrands.clear()
                if (charsequence.isNotEmpty()) {
                    filteredBikeBrands.addAll(bikeBrands.filter { it.description.toLowerCase().contains(charsequence.toString().toLowerCase()) })
                    bikeBrandAdapter.addBikeBrands(filteredBikeBrands)
                } else {
                    // An empty query shows the whole master list again.
                    bikeBrandAdapter.addBikeBrands(bikeBrands)
                }
            }
        })

        // setup button listeners
        mainView.findViewById<ImageView>(R.id.back_button).setOnClickListener(this)
        mainView.findViewById<ImageView>(R.id.ok_button).setOnClickListener(this)

        return mainView
    }

    override fun onResume() {
        super.onResume()

        // Loads only while the master list is empty, so resuming after a load does not request
        // again.
        if (bikeBrands.isEmpty()) {
            // init views
            setLoading(true)
            // load data
            service.getBikeBrands()
        }
    }

    override fun onClickedItem(item: BikeBrand?) {
        // Clears every flag before marking the tapped item, so at most one brand is marked after a
        // tap; a null item leaves none marked.
        bikeBrands.forEach { it.selected = false }
        item?.selected = true
        bikeBrandAdapter.notifyDataSetChanged()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_button -> dismiss()
            // Reports the marked brand to the listener and dismisses; with nothing marked,
            // pressing ok does nothing.
            R.id.ok_button -> bikeBrands.forEach { if (it.selected) { bikeBrandListener.onBikeBrandPicked(it); dismiss() } }
        }
    }

    private fun setLoading(loading: Boolean) {
        // Uses the fragment's view through safe calls, so before onCreateView has run these lines
        // do nothing.
        view?.findViewById<EditText>(R.id.search)?.visibility = if (loading) View.GONE else View.VISIBLE
        view?.findViewById<FastScrollRecyclerView>(R.id.content_list)?.visibility = if (loading) View.GONE else View.VISIBLE
        view?.findViewById<LoaderView>(R.id.loading)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Entry point for the service result delivered over the bus. Brands are appended, not
     * replaced, and the list view is refreshed through the adapter.
     */
    @Subscribe
    fun onBikeBrandsLoaded(event: BikeBrandsLoadedEvent) {
        if (event.isSucces) {
            bikeBrands.addAll(event.result)

            // pre-select bikeBrand
            for (brand in bikeBrands) { if (brand.id == bikeBrandId) { brand.selected = true; break } }
            bikeBrandAdapter.addBikeBrands(bikeBrands)
            setLoading(false)
        } else {
            // On failure the loader stays visible and the failure's text is shown in a long toast.
            Toast.makeText(activity, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

}
