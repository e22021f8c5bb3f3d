/*
 * Shows a fixed catalogue of dashboard light entries as a two-column grid and opens a details
 * screen for whichever entry is tapped. onCreate builds the DashboardItem list from string and
 * image resource ids. It hands that list to a DashboardLightsAdapter, with this activity as the
 * AdapterListener, and then sets up the RecyclerView's layout manager and dividers. Taps come back
 * through onClickedItem, which passes the reported item to DashboardLightDetailsActivity. The
 * list, the adapter and the bound RecyclerView are per-instance state set up once in onCreate, and
 * nothing here changes the list after that.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.talrivo.gman.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.adapter.DashboardLightsAdapter;
import eu.talrivo.mobo.model.DashboardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own adapter listener, so the adapter built in onCreate reports items
 * straight back to this instance through onClickedItem.
 */
public class DashboardLightsActivity extends BaseActivity implements AdapterListener<DashboardItem> {

    /**
     * Filled in by the companion DashboardLightsActivity_ViewBinding, which looks up the id list
     * from the com.talrivo.gman resource class (not the eu.talrivo.mobo class used for the layout
     * and other resources below) and sets this field back to null on unbind.
     */
    @BindView(R.id.list)
    RecyclerView dashboardLightsGrid;

    /**
     * Created once in onCreate from the same list instance held in dashboardItems and attached to
     * the grid right after.
     */
    private DashboardLightsAdapter dashboardLightsAdapter;

    /**
     * A new empty list comes with every activity instance and only onCreate fills it, so a
     * recreated activity rebuilds its entries instead of appending to an old list; the list order
     * is the order cells appear in the grid.
     */
    private List<DashboardItem> dashboardItems = new ArrayList<>();

    /**
     * Builds an explicit Intent with no extras, so this screen needs no input from the caller; the
     * given activity serves both as the Intent's Context and as the one that starts it.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DashboardLightsActivity.class));
    }

    /**
     * onCreate never calls setContentView itself, so this override is the only place this class
     * names its layout, the shared activity_list resource.
     */
    @Override
    protected int getLayoutId() {
        return eu.talrivo.mobo.R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because dashboardLightsGrid is used below with no null check, so the
        // view binding has to be in place once super.onCreate returns.
        super.onCreate(savedInstanceState);

        // The support action bar can be absent, so the up arrow is enabled only when one exists.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each DashboardItem takes a title string id, a description string id and an image id, in
        // that order. Items go in display order: a leading block of seventeen suffixes in a fixed,
        // non-ascending sequence, then the remaining suffixes in ascending order. That gives 64
        // entries, one for each suffix from 0 through 63, with no duplicates.
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_53_title, eu.talrivo.mobo.R.string.sos_dashboardLight_53_description, eu.talrivo.mobo.R.mipmap.dashboard_light_53));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_55_title, eu.talrivo.mobo.R.string.sos_dashboardLight_55_description, eu.talrivo.mobo.R.mipmap.dashboard_light_55));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_61_title, eu.talrivo.mobo.R.string.sos_dashboardLight_61_description, eu.talrivo.mobo.R.mipmap.dashboard_light_61));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_10_title, eu.talrivo.mobo.R.string.sos_dashboardLight_10_description, eu.talrivo.mobo.R.mipmap.dashboard_light_10));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_56_title, eu.talrivo.mobo.R.string.sos_dashboardLight_56_description, eu.talrivo.mobo.R.mipmap.dashboard_light_56));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_47_title, eu.talrivo.mobo.R.string.sos_dashboardLight_47_description, eu.talrivo.mobo.R.mipmap.dashboard_light_47));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_48_title, eu.talrivo.mobo.R.string.sos_dashboardLight_48_description, eu.talrivo.mobo.R.mipmap.dashboard_light_48));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_38_title, eu.talrivo.mobo.R.string.sos_dashboardLight_38_description, eu.talrivo.mobo.R.mipmap.dashboard_light_38));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_49_title, eu.talrivo.mobo.R.string.sos_dashboardLight_49_description, eu.talrivo.mobo.R.mipmap.dashboard_light_49));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_39_title, eu.talrivo.mobo.R.string.sos_dashboardLight_39_description, eu.talrivo.mobo.R.mipmap.dashboard_light_39));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_41_title, eu.talrivo.mobo.R.string.sos_dashboardLight_41_description, eu.talrivo.mobo.R.mipmap.dashboard_light_41));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_25_title, eu.talrivo.mobo.R.string.sos_dashboardLight_25_description, eu.talrivo.mobo.R.mipmap.dashboard_light_25));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_44_title, eu.talrivo.mobo.R.string.sos_dashboardLight_44_description, eu.talrivo.mobo.R.mipmap.dashboard_light_44));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_29_title, eu.talrivo.mobo.R.string.sos_dashboardLight_29_description, eu.talrivo.mobo.R.mipmap.dashboard_light_29));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_31_title, eu.talrivo.mobo.R.string.sos_dashboardLight_31_description, eu.talrivo.mobo.R.mipmap.dashboard_light_31));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_12_title, eu.talrivo.mobo.R.string.sos_dashboardLight_12_description, eu.talrivo.mobo.R.mipmap.dashboard_light_12));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_26_title, eu.talrivo.mobo.R.string.sos_dashboardLight_26_description, eu.talrivo.mobo.R.mipmap.dashboard_light_26));
        // From here the suffixes climb from 0 and skip any that already appear in the leading
        // block; for example, after 9 comes 11 and then 13, because 10 and 12 were placed above.
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_0_title, eu.talrivo.mobo.R.string.sos_dashboardLight_0_description, eu.talrivo.mobo.R.mipmap.dashboard_light_0));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_1_title, eu.talrivo.mobo.R.string.sos_dashboardLight_1_description, eu.talrivo.mobo.R.mipmap.dashboard_light_1));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_2_title, eu.talrivo.mobo.R.string.sos_dashboardLight_2_description, eu.talrivo.mobo.R.mipmap.dashboard_light_2));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_3_title, eu.talrivo.mobo.R.string.sos_dashboardLight_3_description, eu.talrivo.mobo.R.mipmap.dashboard_light_3));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_4_title, eu.talrivo.mobo.R.string.sos_dashboardLight_4_description, eu.talrivo.mobo.R.mipmap.dashboard_light_4));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_5_title, eu.talrivo.mobo.R.string.sos_dashboardLight_5_description, eu.talrivo.mobo.R.mipmap.dashboard_light_5));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_6_title, eu.talrivo.mobo.R.string.sos_dashboardLight_6_description, eu.talrivo.mobo.R.mipmap.dashboard_light_6));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_7_title, eu.talrivo.mobo.R.string.sos_dashboardLight_7_description, eu.talrivo.mobo.R.mipmap.dashboard_light_7));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_8_title, eu.talrivo.mobo.R.string.sos_dashboardLight_8_description, eu.talrivo.mobo.R.mipmap.dashboard_light_8));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_9_title, eu.talrivo.mobo.R.string.sos_dashboardLight_9_description, eu.talrivo.mobo.R.mipmap.dashboard_light_9));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_11_title, eu.talrivo.mobo.R.string.sos_dashboardLight_11_description, eu.talrivo.mobo.R.mipmap.dashboard_light_11));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_13_title, eu.talrivo.mobo.R.string.sos_dashboardLight_13_description, eu.talrivo.mobo.R.mipmap.dashboard_light_13));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_14_title, eu.talrivo.mobo.R.string.sos_dashboardLight_14_description, eu.talrivo.mobo.R.mipmap.dashboard_light_14));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_15_title, eu.talrivo.mobo.R.string.sos_dashboardLight_15_description, eu.talrivo.mobo.R.mipmap.dashboard_light_15));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_16_title, eu.talrivo.mobo.R.string.sos_dashboardLight_16_description, eu.talrivo.mobo.R.mipmap.dashboard_light_16));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_17_title, eu.talrivo.mobo.R.string.sos_dashboardLight_17_description, eu.talrivo.mobo.R.mipmap.dashboard_light_17));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_18_title, eu.talrivo.mobo.R.string.sos_dashboardLight_18_description, eu.talrivo.mobo.R.mipmap.dashboard_light_18));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_19_title, eu.talrivo.mobo.R.string.sos_dashboardLight_19_description, eu.talrivo.mobo.R.mipmap.dashboard_light_19));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_20_title, eu.talrivo.mobo.R.string.sos_dashboardLight_20_description, eu.talrivo.mobo.R.mipmap.dashboard_light_20));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_21_title, eu.talrivo.mobo.R.string.sos_dashboardLight_21_description, eu.talrivo.mobo.R.mipmap.dashboard_light_21));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_22_title, eu.talrivo.mobo.R.string.sos_dashboardLight_22_description, eu.talrivo.mobo.R.mipmap.dashboard_light_22));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_23_title, eu.talrivo.mobo.R.string.sos_dashboardLight_23_description, eu.talrivo.mobo.R.mipmap.dashboard_light_23));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_24_title, eu.talrivo.mobo.R.string.sos_dashboardLight_24_description, eu.talrivo.mobo.R.mipmap.dashboard_light_24));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_27_title, eu.talrivo.mobo.R.string.sos_dashboardLight_27_description, eu.talrivo.mobo.R.mipmap.dashboard_light_27));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_28_title, eu.talrivo.mobo.R.string.sos_dashboardLight_28_description, eu.talrivo.mobo.R.mipmap.dashboard_light_28));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_30_title, eu.talrivo.mobo.R.string.sos_dashboardLight_30_description, eu.talrivo.mobo.R.mipmap.dashboard_light_30));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_32_title, eu.talrivo.mobo.R.string.sos_dashboardLight_32_description, eu.talrivo.mobo.R.mipmap.dashboard_light_32));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_33_title, eu.talrivo.mobo.R.string.sos_dashboardLight_33_description, eu.talrivo.mobo.R.mipmap.dashboard_light_33));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_34_title, eu.talrivo.mobo.R.string.sos_dashboardLight_34_description, eu.talrivo.mobo.R.mipmap.dashboard_light_34));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_35_title, eu.talrivo.mobo.R.string.sos_dashboardLight_35_description, eu.talrivo.mobo.R.mipmap.dashboard_light_35));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_36_title, eu.talrivo.mobo.R.string.sos_dashboardLight_36_description, eu.talrivo.mobo.R.mipmap.dashboard_light_36));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_37_title, eu.talrivo.mobo.R.string.sos_dashboardLight_37_description, eu.talrivo.mobo.R.mipmap.dashboard_light_37));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_40_title, eu.talrivo.mobo.R.string.sos_dashboardLight_40_description, eu.talrivo.mobo.R.mipmap.dashboard_light_40));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_42_title, eu.talrivo.mobo.R.string.sos_dashboardLight_42_description, eu.talrivo.mobo.R.mipmap.dashboard_light_42));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_43_title, eu.talrivo.mobo.R.string.sos_dashboardLight_43_description, eu.talrivo.mobo.R.mipmap.dashboard_light_43));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_45_title, eu.talrivo.mobo.R.string.sos_dashboardLight_45_description, eu.talrivo.mobo.R.mipmap.dashboard_light_45));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_46_title, eu.talrivo.mobo.R.string.sos_dashboardLight_46_description, eu.talrivo.mobo.R.mipmap.dashboard_light_46));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_50_title, eu.talrivo.mobo.R.string.sos_dashboardLight_50_description, eu.talrivo.mobo.R.mipmap.dashboard_light_50));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_51_title, eu.talrivo.mobo.R.string.sos_dashboardLight_51_description, eu.talrivo.mobo.R.mipmap.dashboard_light_51));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_52_title, eu.talrivo.mobo.R.string.sos_dashboardLight_52_description, eu.talrivo.mobo.R.mipmap.dashboard_light_52));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_54_title, eu.talrivo.mobo.R.string.sos_dashboardLight_54_description, eu.talrivo.mobo.R.mipmap.dashboard_light_54));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_57_title, eu.talrivo.mobo.R.string.sos_dashboardLight_57_description, eu.talrivo.mobo.R.mipmap.dashboard_light_57));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_58_title, eu.talrivo.mobo.R.string.sos_dashboardLight_58_description, eu.talrivo.mobo.R.mipmap.dashboard_light_58));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_59_title, eu.talrivo.mobo.R.string.sos_dashboardLight_59_description, eu.talrivo.mobo.R.mipmap.dashboard_light_59));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_60_title, eu.talrivo.mobo.R.string.sos_dashboardLight_60_description, eu.talrivo.mobo.R.mipmap.dashboard_light_60));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_62_title, eu.talrivo.mobo.R.string.sos_dashboardLight_62_description, eu.talrivo.mobo.R.mipmap.dashboard_light_62));
        dashboardItems.add(new DashboardItem(eu.talrivo.mobo.R.string.sos_dashboardLight_63_title, eu.talrivo.mobo.R.string.sos_dashboardLight_63_description, eu.talrivo.mobo.R.mipmap.dashboard_light_63));

        // A span count of 2 fills two columns row by row: list position p goes to row p / 2 and
        // column p % 2. So position 5 (the suffix 47 entry) sits in the third row, right column,
        // and the 64 entries fill 32 complete rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        // Auto-measure lets the layout manager measure the RecyclerView from its children when the
        // RecyclerView's own size is wrap_content.
        layoutManager.setAutoMeasureEnabled(true);

        // Passing this activity as the third argument is what routes the adapter's item callbacks
        // to onClickedItem below.
        dashboardLightsAdapter = new DashboardLightsAdapter(this, dashboardItems, this);

        // With nested scrolling off, the RecyclerView does not coordinate its scrolling with a
        // nested-scrolling parent.
        dashboardLightsGrid.setNestedScrollingEnabled(false);
        dashboardLightsGrid.setLayoutManager(layoutManager);
        dashboardLightsGrid.setAdapter(dashboardLightsAdapter);
        // Horizontal lines go between rows, and showLastDivider adds one below the final row as
        // well. Colour and thickness come from the shared divider colour and dimension resources,
        // so both decorations match.
        dashboardLightsGrid.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .showLastDivider()
                .colorResId(eu.talrivo.mobo.R.color.divider)
                .sizeResId(eu.talrivo.mobo.R.dimen.divider)
                .build());

        // Vertical lines separate the two columns, and showLastDivider adds one after the
        // right-hand column too. RecyclerView draws decorations in the order they were added, so
        // the horizontal lines are painted first.
        dashboardLightsGrid.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .showLastDivider()
                .colorResId(eu.talrivo.mobo.R.color.divider)
                .sizeResId(eu.talrivo.mobo.R.dimen.divider)
                .build());
    }

    /**
     * The adapter's callback: the reported item goes as-is, together with this activity, to
     * DashboardLightDetailsActivity.startActivity.
     */
    @Override
    public void onClickedItem(DashboardItem dashboardItem) {
        DashboardLightDetailsActivity.startActivity(this, dashboardItem);
    }
}
