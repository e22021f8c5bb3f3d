/*
 * Shows a dialog that lists bike types, lets the user filter them by description and mark one,
 * then passes the marked type to bikeTypeListener. onResume asks the service for the types only
 * while the list is still empty. The Otto subscriber onBikeTypesLoaded then fills bikeTypes,
 * preselects the entry whose id matches the "typeId" argument, and swaps the loader for the list.
 * Selection is a flag stored on the BikeType objects themselves, so the adapter, the filter and
 * the OK handler all see the same marks. bikeTypeListener has to be assigned before OK is pressed
 * with a type marked.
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
import eu.talrivo.mobo.adapter.BikeTypeAdapter
import eu.talrivo.mobo.events.BikeTypesLoadedEvent
import eu.talrivo.mobo.model.BikeType
import eu.talrivo.mobo.ui.custom.LoaderView
import eu.talrivo.mobo.util.Prefs
import eu.talrivo.mobo.util.ThemeUtil

class BikeTypesFragment : BaseDialogFragment(), AdapterListener<BikeType>, View.OnClickListener {

    private lateinit var bikeTypeAdapter: BikeTypeAdapter
    private val bikeTypes = ArrayList<BikeType>()
    private val filteredBikeTypes = ArrayList<BikeType>()
    /**
     * onCreate overwrites the 0 default with arguments?.getInt("typeId"). That gives null when the
     * fragment has no arguments, and in that case no type is preselected.
     */
    private var bikeTypeId: Int? = 0
    /**
     * Reading this lateinit property before it is set throws, so it must be set before the user
     * confirms a selection.
     */
    lateinit var bikeTypeListener: BikeTypeListener

    interface BikeTypeListener {

        fun onBikeTypePicked(bikeType: BikeType)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requesting a window feature has to happen before content is attached, which is why it is
        // done right after the dialog is built.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bikeTypeId = arguments?.getInt("typeId")
        // setStyle only takes effect before the dialog is created, so the brand-specific theme is
        // chosen here rather than in onCreateDialog.
        setStyle(STYLE_NO_TITLE, ThemeUtil.getThemeIdForBrandId(Prefs.getInt(context, "brandId")))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = LayoutInflater.from(context).inflate(R.layout.fragment_selection, container, false)

        val title = mainView.findViewById<TextView>(R.id.text_title)
        title.text = getString(R.string.bike_type_title)
        val searchEditText = mainView.findViewById<EditText>(R.id.search)
        searchEditText.hint = getString(R.string.bike_type_search_text)
        bikeTypeAdapter = BikeTypeAdapter(this)
        mainView.findViewById<FastScrollRecyclerView>(R.id.content_list).layoutManager = LinearLayoutManager(context)
        mainView.findViewById<FastScrollRecyclerView>(R.id.content_list).adapter = bikeTypeAdapter

        mainView.findViewById<FastScrollRecyclerView>(R.id.content_list).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.line_grey).sizeResId(R.dimen.divider).build()
        )

        mainView.findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charsequence: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(charsequence: CharSequence, p1: Int, p2: Int, p3: Int) {

                // Clearing first keeps matches from piling up across keystrokes. The match is a
                // case-insensitive substring test, so typing "city" keeps a type described as
                // "City Bike". Empty text shows the full list again.
                filteredBikeTypes.clear()
                if (charsequence.length > 0) {
                    bikeTypes.filterTo(filteredBikeTypes) { it.description.toLowerCase().contains(charsequence.toString().toLowerCase()) }
                    bikeTypeAdapter.addBikeTypes(filteredBikeTypes)
                } else {
                    bikeTypeAdapter.addBikeTypes(bikeTypes)
                }
            }
        })

        val backButton = mainView.findViewById<ImageView>(R.id.back_button)
        backButton.setOnClickListener(this)

        mainView.findViewById<ImageView>(R.id.ok_button).setOnClickListener(this)

        return mainView
    }

    override fun onResume() {
        super.onResume()

        // bikeTypes lives as long as the fragment instance, so returning to it does not trigger a
        // second load. After a failed load the list is still empty, so the next resume retries.
        if (bikeTypes.isEmpty()) {
            setLoading(true)

            service.getBikeTypes()
        }
    }

    private fun setLoading(loading: Boolean) {
        // Every lookup goes through view?, so calling this before the view exists changes nothing.
        view?.findViewById<EditText>(R.id.search)?.visibility = if (loading) View.GONE else View.VISIBLE
        view?.findViewById<FastScrollRecyclerView>(R.id.content_list)?.visibility = if (loading) View.GONE else View.VISIBLE
        view?.findViewById<LoaderView>(R.id.loading)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onClickedItem(item: BikeType?) {
        // Flags are reset on the full list, not just the filtered one. Because both lists hold the
        // same objects, this keeps at most one type marked. A null item leaves nothing marked.
        bikeTypes.forEach { it.selected = false }
        item?.selected = true
        bikeTypeAdapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(bikeTypeId: Int): BikeTypesFragment {
            val args = Bundle()
            args.putInt("typeId", bikeTypeId)
            val fragment = BikeTypesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_button -> dismiss()
            R.id.ok_button -> {
                // With nothing marked, OK does nothing and the dialog stays open. Since
                // onClickedItem keeps a single mark, the listener is called at most once.
                bikeTypes.forEach {
                    if (it.selected) {
                        bikeTypeListener.onBikeTypePicked(it)
                        dismiss()
                    }
                }
            }
        }
    }

    @Subscribe
    fun onBikeTypesLoaded(event: BikeTypesLoadedEvent) {
        // On failure the loader stays visible and the list stays empty. Only the failure's text is
        // shown.
        if (event.isSucces()) {
            bikeTypes.addAll(event.result)
            // Preselect only the first type matching the passed id
            for (type in bikeTypes) {
                if (type.id == bikeTypeId) {
                    type.selected = true
                    break
                }
            }
            bikeTypeAdapter.addBikeTypes(bikeTypes)
            setLoading(false)
        } else {
            Toast.makeText(activity, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

}
