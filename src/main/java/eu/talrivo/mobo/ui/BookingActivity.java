/*
 * Runs a multi-page booking flow for the user's current vehicle inside a ViewPager. Server work
 * starts with getService() calls, and the results come back as bus events handled by the
 * @Subscribe methods, which move the flow forward. The first booking load shows only a mileage
 * page. The next button then saves the mileage, updating the vehicle and reloading the booking
 * when the mileage changed, and the following load builds the full page list from the booking. The
 * shared mBookingFragments list drives the pager, the progress bar width and the next/send button,
 * and send() validates pages before submitting and returns the new booking id as the activity
 * result.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.ixvofen.core.stats.StatsService;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.api.model.booking.SendBookingRequest;
import eu.talrivo.mobo.api.model.vehicle.UpdateCarRequest;
import eu.talrivo.mobo.events.BookingLoadedEvent;
import eu.talrivo.mobo.events.BookingSentEvent;
import eu.talrivo.mobo.events.LoadedEventsForDealerEvent;
import eu.talrivo.mobo.events.UpdateBooking;
import eu.talrivo.mobo.events.VehicleUpdatedEvent;
import eu.talrivo.mobo.model.Booking;
import eu.talrivo.mobo.model.MobilitySolution;
import eu.talrivo.mobo.model.Operation;
import eu.talrivo.mobo.model.Transport;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.util.Ui;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.MutableDateTime;

public class BookingActivity extends ThemeActivity {

    @BindView(R.id.cost_label)
    TextView mCostLabel;
    @BindView(R.id.cost)
    TextView mCost;
    @BindView(R.id.wallet_discount_label)
    TextView mWalletDiscountLabel;
    @BindView(R.id.wallet_discount)
    TextView mWalletDiscount;
    @BindView(R.id.to_pay_label)
    TextView mTotalLabel;
    @BindView(R.id.to_pay)
    TextView mTotal;
    @BindView(R.id.booking_pager)
    ViewPager mBookingPager;
    /**
     * Set once the options menu is inflated and null until then, which updateMenuItem checks for.
     */
    MenuItem mMenuItemNext;
    private FragmentBookingMileage mFragmentMileage;
    private FragmentBookingOperations mFragmentOperations;
    private FragmentBookingPromotions mFragmentPromotions;
    private FragmentBookingMobilitySolutions mFragmentMobilitySolutions;
    private FragmentBookingDateTime mFragmentDateTime;
    private FragmentBookingComments mFragmentComments;
    private FragmentBookingReceptionTypes mFragmentReceptionTypes;
    /**
     * Backing list for the pager: its order is the page order, and its size sets the progress step
     * and which page counts as the last one.
     */
    private List<FragmentBooking> mBookingFragments = new ArrayList<>();
    private BookingPager mBookingAdapter;
    @BindView(R.id.booking_info)
    View mBookingInfo;
    @BindView(R.id.booking_progress)
    View mBookingProgress;
    /**
     * Replaced by each successful booking load and handed to every page through setBooking.
     */
    private Booking mBooking;
    private Transport mVehicle;
    /**
     * Screen name extra; when it is non-null, a successful send also opens the bookings list.
     */
    private String screen;
    /**
     * False until the first booking load has shown the mileage page; once true, the next load
     * builds the full page list instead.
     */
    private boolean mMileageLoaded = false;
    /**
     * True once next() has handled the mileage step, so later clicks move through pages or send.
     */
    private boolean mMileageSaved = false;
    @BindView(com.talrivo.gman.R.id.loading)
    View mLoadingView;

    /**
     * Gates the toolbar next button; the menu's next action does not check it.
     */
    private boolean isBookingDataLoaded = false;

    @BindView(R.id.item_description)
    TextView timeSelectionDescription;
    @BindView(R.id.text_time_selection)
    LinearLayout timeSelectionText;

    @BindView(R.id.button_toolbar_back)
    ImageView toolbarBackButton;
    @BindView(R.id.text_toolbar_title)
    TextView toolbarTitleText;
    @BindView(R.id.button_toolbar_next)
    TextView toolbarNextButton;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BookingActivity.class));
    }

    /**
     * Both extras may be null; the comment goes to the comments page, and the screen name decides
     * whether the bookings list opens after sending.
     */
    public static void startActivity(Activity activity, String screenName, String bookingComment) {
        Intent intent = new Intent(activity, BookingActivity.class);
        intent.putExtra("screenName", screenName);
        intent.putExtra("bookingComment", bookingComment);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar stays hidden; the layout's own toolbar buttons and title take its place.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbarTitleText.setText(getString(R.string.booking));


        // Without a vehicle there is nothing to book, so the activity closes before any request
        // goes out.
        mVehicle = getUserService().getVehicle();
        if (mVehicle == null) {
            finish();
            return;
        }

        // The cost and wallet discount rows appear only for vehicles that use the wallet; the
        // total row is handled separately in updateBooking.
        int visibility = mVehicle.isUseWallet() ? View.VISIBLE : View.GONE;
        mCostLabel.setVisibility(visibility);
        mCost.setVisibility(visibility);
        mWalletDiscountLabel.setVisibility(visibility);
        mWalletDiscount.setVisibility(visibility);

        screen = getIntent().getStringExtra("screenName");

        String myBookingIntentComment = getIntent().getStringExtra("bookingComment");

        // Every page is created up front but added to the pager only once the booking shows which
        // pages apply.
        mFragmentMileage = FragmentBookingMileage.newInstance();
        mFragmentOperations = FragmentBookingOperations.newInstance();
        mFragmentComments = FragmentBookingComments.newInstance(screen, myBookingIntentComment);
        mFragmentPromotions = FragmentBookingPromotions.newInstance();
        mFragmentMobilitySolutions = FragmentBookingMobilitySolutions.newInstance();
        mFragmentDateTime = FragmentBookingDateTime.newInstance();
        mFragmentReceptionTypes = FragmentBookingReceptionTypes.newInstance();
        mBookingProgress.setVisibility(View.GONE);

        // Starts both requests and shows the loading view; the results come back through
        // onBookingLoaded and onLoadedEventsForDealer.
        loadBooking();

        mBookingAdapter = new BookingPager(getSupportFragmentManager());
        mBookingPager.setAdapter(mBookingAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.booking, menu);
        this.mMenuItemNext = menu.findItem(R.id.action_next);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // Home and the menu's next action lead to the same handlers as the toolbar buttons.
            case android.R.id.home:
                onClickedLeft();
                return true;
            case R.id.action_next:
                next();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the booking for the vehicle and the events for its outlet; each reply arrives as
     * its own event, and retrying a failed booking load asks for both again.
     */
    private void loadBooking() {
        getService().booking(mVehicle.getId());
        getService().eventsForOutlet(mVehicle.getOutlet().getId());
        setLoading(true);
    }

    private void setLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onLoadedEventsForDealer(LoadedEventsForDealerEvent event) {

        if (event.isSucces()) {
            // The date-time page receives the outlet's events whether or not it is in the pager
            // yet.
            mFragmentDateTime.setEventInfo(event.getResult());
        } else {
            // Only a missing connection offers a retry. Retrying reloads only the outlet events, so
            // the booking and the user's choices stay as they are.
            if (event.getFailure().getThrowable() instanceof UnknownHostException) {

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getService().eventsForOutlet(mVehicle.getOutlet().getId());
                    }
                });
                snackbar.show();
            }
        }
    }
    @Subscribe
    public void onBookingLoaded(BookingLoadedEvent event) {

        if (event.isSucces()) {
            // Only a Vehicle gets pages; for other Transport types the booking is ignored, but the
            // data still counts as loaded.
            if (mVehicle instanceof Vehicle) {
                Vehicle vehicle = (Vehicle) mVehicle;

                mBooking = event.getResult();
                // Each load resets the chosen date-time to now, so a reload after saving mileage
                // starts from the current time.
                mBooking.setPickedDateTime(MutableDateTime.now());

                // On the first load only the mileage page is shown; on the load that follows the
                // mileage step, the full flow is built.
                if (mMileageLoaded) {
                    initBookingScreens();
                } else {
                    // The list is still empty here, so the mileage page becomes the only page.
                    mBookingFragments.add(mFragmentMileage);

                    for (FragmentBooking fragment : mBookingFragments) {
                        fragment.setCar(vehicle);
                        fragment.setBooking(mBooking);
                    }

                    mBookingAdapter.notifyDataSetChanged();

                    mMileageLoaded = true;
                }
            }

            // Set even when no pages were built, which enables the toolbar next button.
            isBookingDataLoaded = true;

        } else {

            // A missing connection offers a retry that reloads both the booking and the events;
            // any other failure closes the activity.
            if (event.getFailure().getThrowable() instanceof UnknownHostException) {


                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadBooking();
                    }
                });
                snackbar.show();
            }

            else {

                Toast.makeText(this, R.string.error_get_booking, Toast.LENGTH_LONG).show();

                finish();
            }
        }

        // Runs on every outcome, so the loading view hides even while the retry snackbar waits.
        setLoading(false);
    }

    private void initBookingScreens() {
        if (mVehicle instanceof Vehicle) {
            Vehicle vehicle = (Vehicle) mVehicle;

            if ("gman".equals("centrauto")) {
                timeSelectionText.setVisibility(View.VISIBLE);
                timeSelectionDescription.setText(R.string.booking_addBooking_punctualityNotice);
            } else if ("gman".equals("hekkert")) {
                timeSelectionText.setVisibility(View.VISIBLE);
                timeSelectionDescription.setText(R.string.booking_addBooking_punctualityNotice_hekkert);
            } else if ("gman".equals("orangeMotors")) {
                timeSelectionText.setVisibility(View.VISIBLE);
                timeSelectionDescription.setText(R.string.booking_addBooking_punctualityNotice_orangemotors);
            } else {
                timeSelectionText.setVisibility(View.GONE);
            }

            // The first mobility solution and every required operation start out selected, so a
            // user who changes nothing still books them.
            if (mBooking.getMobilitySolutions().size() > 0) {
                MobilitySolution solution1 = mBooking.getMobilitySolutions().get(0);
                solution1.setSelected(true);
            }

            for (Operation operation : mBooking.getRequiredOperations()) {
                operation.setSelected(true);
            }

            // Clearing drops the mileage page. The new order is operations, comments, optional
            // promotions, mobility solutions, date-time and optional reception types, so the pager
            // has four to six pages.
            mBookingFragments.clear();
            mBookingFragments.add(mFragmentOperations);
            mBookingFragments.add(mFragmentComments);
            if (mBooking.getPromotions() != null && mBooking.getPromotions().size() > 0) {
                mBookingFragments.add(mFragmentPromotions);
            }
            mBookingFragments.add(mFragmentMobilitySolutions);
            mBookingFragments.add(mFragmentDateTime);
            if (mBooking.getReceptionTypes() != null && mBooking.getReceptionTypes().size() > 0) {
                mBookingFragments.add(mFragmentReceptionTypes);
            }

            for (FragmentBooking fragment : mBookingFragments) {
                fragment.setCar(vehicle);
                fragment.setBooking(mBooking);
            }

            // The progress bar is hidden while the adapter and listener are reset, then shown
            // again at one step wide.
            mBookingProgress.setVisibility(View.GONE);
            mBookingAdapter.notifyDataSetChanged();
            // Clearing first keeps a repeated call from adding the listener twice.
            mBookingPager.clearOnPageChangeListeners();
            mBookingPager.addOnPageChangeListener(mOnPageChangeListener);

            float progressStepWith = getBookingProgresStepWith();
            setBookingProgressWidth((int) progressStepWith);
            mBookingProgress.setVisibility(View.VISIBLE);

            // Fills the cost views for the defaults that were just selected.
            updateBooking();
        }
    }

    private void setBookingProgressWidth(int width) {
        ViewGroup.LayoutParams layoutParams = mBookingProgress.getLayoutParams();
        layoutParams.width = width;
        mBookingProgress.setLayoutParams(layoutParams);
    }

    /**
     * Divides the pager's pixel width by the page count: 1080 px over 6 pages gives 180 px per
     * step. Before layout the width is 0, which gives a bar 0 px wide.
     */
    private float getBookingProgresStepWith() {
        int size = mBookingFragments.size();
        float progressWidth =  mBookingPager.getWidth();
        progressWidth = progressWidth / size;
        return progressWidth;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener =
            new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    float progressStepWith = getBookingProgresStepWith();
                    // The bar covers the pages up to and including the current one, plus the
                    // scrolled fraction: at position 2 with offset 0.5 and 180 px steps, (3 + 0.5)
                    // * 180 = 630 px.
                    setBookingProgressWidth((int)  ((position + 1) * progressStepWith + positionOffset * progressStepWith));
                }


                @Override
                public void onPageSelected(int position) {
                    updateMenuItem();

                    // Position 2 is the page after operations and comments; if neither of those
                    // validates, the user is sent back to the comments page.
                    if (position == 2) {
                        if (!validateOperationsAndComments()){
                            showInvalidFragmentsDialog();
                            mBookingPager.setCurrentItem(1);
                        }
                    }

                    // The date-time page refreshes its toggle each time it is selected.
                    if (mBookingFragments.get(position) instanceof FragmentBookingDateTime) {
                        FragmentBookingDateTime fragmentDate =
                                ((FragmentBookingDateTime) mBookingFragments.get(position));
                        fragmentDate.showOrDayBeforeToggle();
                    }

                }

                //keyboard hide functionality
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Hides the keyboard once a swipe settles, so input from one page does not
                    // cover the next.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mBookingPager.getWindowToken(), 0);
                    }
                }
    };

    /**
     * Asks before leaving; the dialog cannot be cancelled by touch or back, so the user must pick
     * OK (close the booking) or cancel.
     */
    private void onClickedLeft() {

        hideSoftKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.close_booking)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Back always goes through the confirmation instead of closing right away.
     */
    @Override
    public void onBackPressed() {
        onClickedLeft();
    }

    private void onClickedRight() {
        // Ignores taps until a booking has loaded successfully.
        if(isBookingDataLoaded) {
            next();
        }
    }

    /**
     * Drives the flow: the first call after the mileage page handles the mileage, later calls
     * advance one page, and on the last page it sends.
     */
    private void next() {

        closeKeyboard();

        Log.i("BookingActivity", "next clicked");

        if (mVehicle instanceof Vehicle) {
            Vehicle vehicle = (Vehicle) mVehicle;

            if (!mMileageSaved) {
                // After the mileage page writes into the booking, an estimate equal to the
                // vehicle's mileage skips the update and builds the pages at once. Otherwise the
                // vehicle is updated, and onVehicleUpdated reloads the booking so that its handler
                // builds the pages.
                mFragmentMileage.addMileageToBooking();
                if (vehicle.getMileage() == mBooking.getEstimatedKm()) {
                    mMileageSaved = true;
                    initBookingScreens();
                } else {
                    saveMileage();
                    getUserService().setRefreshVehicle(true);
                    // Set before the update response arrives, so a later click moves through pages
                    // rather than saving mileage again. A failed update clears it again.
                    mMileageSaved = true;
                }
            } else {
                if (mBookingPager.getCurrentItem() < mBookingFragments.size() - 1) {
                    mBookingPager.setCurrentItem(mBookingPager.getCurrentItem() + 1);
                } else {
                    if (mBookingPager.getCurrentItem() == mBookingFragments.size() - 1) {
                        send();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    private void closeKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) BookingActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Until the menu exists this returns early, so the toolbar button's label is not updated
     * either.
     */
    private void updateMenuItem() {

        if (mMenuItemNext == null) {
            return;
        }

        // The last page turns the button into an accented send button; every other page shows a
        // transparent next button.
        if (mBookingPager.getCurrentItem() == mBookingFragments.size() - 1) {
            mMenuItemNext.setTitle(R.string.send);
            toolbarNextButton.setText(R.string.send);
            toolbarNextButton.setBackgroundColor(Ui.getColorForAttribute(this, R.attr.colorAccent));
        } else {
            mMenuItemNext.setTitle(R.string.next);
            toolbarNextButton.setText(R.string.next);
            toolbarNextButton.setBackgroundColor(ContextCompat.getColor(this, R.color.trans));
        }
    }

    /**
     * Reads the vehicle from the user service again and sends its update request with the
     * booking's estimated km as the mileage; the loading view stays up until onVehicleUpdated.
     */
    private void saveMileage() {
        Ui.hideKeyboard(this);
        Vehicle vehicle = (Vehicle) getUserService().getVehicle();
        if (vehicle != null) {
            setLoading(true);
            UpdateCarRequest updateCarRequest = vehicle.getUpdateVehicleRequest();
            updateCarRequest.setMileage(mBooking.getEstimatedKm());
            getService().updateVehicle(updateCarRequest, "car");
        }
    }

    @Subscribe
    public void onVehicleUpdated(VehicleUpdatedEvent event) {

        // Success reloads the booking; because mMileageLoaded is already true, that load builds
        // the full page list.
        if (event.isSucces()) {
            loadBooking();
        } else {
            mMileageSaved = false;
            setLoading(false);
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onUpdateBooking(UpdateBooking updateBooking) {
        updateBooking();
    }

    /**
     * The German locale gives comma decimals: a cost of 12.5 shows as 12,50, a discount of 2 as
     * -2,00 and a total of 10.5 as € 10,50.
     */
    private void updateBooking() {
        Booking.Cost cost = mBooking.getTotalCost();

        mCost.setText(String.format(Locale.GERMAN, "%.2f", cost.cost));
        mWalletDiscount.setText(String.format(Locale.GERMAN, "-%.2f", cost.discount));

        // A total of zero or less hides the info area; the total views become INVISIBLE so they
        // keep their space.
        if (cost.total > 0) {
            mBookingInfo.setVisibility(View.VISIBLE);
            mTotal.setVisibility(View.VISIBLE);
            mTotalLabel.setVisibility(View.VISIBLE);
            mTotal.setText(String.format(Locale.GERMAN, "%s %.2f", "€", cost.total));
        } else {
            mBookingInfo.setVisibility(View.GONE);
            mTotal.setVisibility(View.INVISIBLE);
            mTotalLabel.setVisibility(View.INVISIBLE);
        }
    }

    private void send() {

        // Validation runs before the keyboard is hidden; when it fails, nothing is sent and no
        // message is shown here.
        boolean validateFragments = validateFragments();

        hideSoftKeyboard();

        if (validateFragments) {
            setLoading(true);
            getService().sendBooking(new SendBookingRequest((Vehicle) mVehicle, mBooking));
        }
    }

    @Subscribe
    public void onBookingSended(BookingSentEvent event) {
        if (event.isSucces()) {
            if (mVehicle instanceof Vehicle) {
                int bookingId = event.getResult().getBooking().getId();

                StatsService.getInstance().log("BOOKING");

                Vehicle vehicle = (Vehicle) mVehicle;
                vehicle.setMileage(mBooking.getEstimatedKm());

                // When the activity was started with a screen name, the bookings list also opens
                // at the new booking.
                if (screen != null) {
                    MyBookingsActivity.startActivity(this, mVehicle.getId(), bookingId);
                }

                // The caller receives the new id as createdBookingId together with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("createdBookingId", bookingId);
                setResult(RESULT_OK, intent);

                finish();

                Toast.makeText(this, R.string.created_booking, Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, R.string.error_send_booking, Toast.LENGTH_LONG).show();
        }

        // Hides the loading view on both success and failure; a failed send leaves the user on the
        // last page.
        setLoading(false);
    }

    /**
     * Valid unless reception types fail, or both the operations/comments pair and promotions fail.
     * A NullPointerException from a page's validate leaves its flag at the default, which is true
     * here, so that page counts as valid.
     */
    private boolean validateFragments() {
        boolean valid = true;

        boolean validPromotions = true;
        boolean validFirstFragment = true;
        boolean validSecondFragment = true;

        try {validPromotions = mFragmentPromotions.validate();
        } catch (NullPointerException ignored){}
        try {validSecondFragment = mFragmentReceptionTypes.validate();
        } catch (NullPointerException ignored){}


        //combine the first Operations and first Comments
        if(!validateOperationsAndComments() && !validPromotions){
            validFirstFragment=false;
        }

        if(!validSecondFragment || !validFirstFragment){
            valid=false;
        }

        return valid;
    }

    /**
     * The flags default to false here, so a page that throws counts as invalid. The pair is valid
     * when either page validates, for example with no operations chosen but a comment written.
     */
    private boolean validateOperationsAndComments(){
        boolean validOperations = false;
        boolean validComments = false;

        try {validOperations = mFragmentOperations.validate();
        } catch (NullPointerException ignored){}
        try {validComments = mFragmentComments.validate();
        } catch (NullPointerException ignored){}

        return validOperations || validComments;
    }


    /**
     * OK only closes the dialog; the caller has already moved the pager back.
     */
    protected void showInvalidFragmentsDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.booking_error_insufficient_fields_filled)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                }).show();
    }


    @Override
    protected void onPause(){
        super.onPause();

    }

    /**
     * The keyboard is closed after the confirmation dialog is shown.
     */
    @OnClick(R.id.button_toolbar_back)
    public void onButtonToolbarBackClicked() {
        onClickedLeft();
        closeKeyboard();
    }

    @OnClick(R.id.button_toolbar_next)
    public void onButtonNextTextClicked() {
        onClickedRight();
    }

    /**
     * Layout for ThemeActivity; the bound views are used right after super.onCreate, so they must
     * be set by then.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_booking;
    }

    /**
     * Reads pages straight from mBookingFragments, so the list must be changed before
     * notifyDataSetChanged is called.
     */
    private class BookingPager extends FragmentStatePagerAdapter {

        BookingPager(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mBookingFragments.get(position);
        }

        @Override
        public int getCount() {
            return mBookingFragments.size();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is needed
         * because the list is cleared and refilled with different pages in a different order.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
