/*
 * Shows one booking pass on a single pager page: outlet location, booking status, date and hour,
 * vehicle, user name, the e-mail confirmation line, an optional key box action and a QR code of
 * the pass URL. The host must call setBookingPass before the view is created, because onCreateView
 * reads the pass straight away and the fragment arguments hold only the page position.
 * onCreateView also fills the outlet, booking and vehicle fields that enableKeyBoxButton, the
 * click handlers and the calendar action read later. Key box clicks go to an optional
 * MyBookingFragmentListener as the strings "keyDrop" or "keyRetrieve".
 */
package eu.talrivo.mobo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.EncodeHintType;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.Booking;
import eu.talrivo.mobo.model.BookingPass;
import eu.talrivo.mobo.model.Outlet;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.util.Ui;

import net.glxn.qrgen.android.QRCode;

import org.joda.time.DateTime;

public class MyBookingFragment extends BaseFragment {

    @BindView(R.id.text_booking_requested)
    TextView bookingRequestedText;
    @BindView(R.id.text_booking_location)
    TextView bookingLoactionText;
    @BindView(R.id.text_booking_time)
    TextView bookingTimeText;
    @BindView(R.id.text_booking_vehicle)
    TextView bookingVehicleText;
    @BindView(R.id.text_name)
    TextView nameText;
    @BindView(R.id.layout_keybox_label)
    LinearLayout keyBoxLabelLayout;
    @BindView(R.id.layout_keybox_action)
    LinearLayout keyBoxActionLayout;
    @BindView(R.id.image_keybox_action)
    ImageView keyBoxActionImage;
    @BindView(R.id.text_keybox_action)
    TextView keyBoxActionText;
    @BindView(R.id.text_email_sent)
    TextView emailSentText;
    @BindView(com.talrivo.gman.R.id.image_qr_code)
    ImageView qrCodeImage;
    @BindView(R.id.toolbar_placeholder)
    View toolbarPlaceholder;

    /**
     * Not kept in the arguments or saved state; it stays null until setBookingPass is called, and
     * onCreateView dereferences it.
     */
    private BookingPass bookingPass;
    private Outlet outlet;
    private Booking booking;
    private Vehicle vehicle;
    private MyBookingFragmentListener myBookingFragmentListener;
    /**
     * Read from the "bookingpass" argument, which holds the page position rather than a pass, and
     * passed on to BookingPassDetailsActivity.
     */
    private int adapterPosition;

    /**
     * Stores only the position; the caller supplies the pass itself separately through
     * setBookingPass.
     */
    public static MyBookingFragment newInstance(int adapterPosition) {
        Bundle args = new Bundle();
        args.putInt("bookingpass", adapterPosition);
        MyBookingFragment fragment = new MyBookingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_booking, container, false);
        ButterKnife.bind(this, view);

        // The toolbar placeholder is hidden only when MyBookingsActivity hosts the fragment; other
        // hosts keep it visible.
        if (getActivity() instanceof MyBookingsActivity) {
            toolbarPlaceholder.setVisibility(View.GONE);
        }

        adapterPosition = getArguments().getInt("bookingpass");

        outlet = bookingPass.getOutlet();
        // Three lines, in order: outlet name, address and zip.
        String location = outlet.getName() + "\n" + outlet.getAddress() + "\n" + outlet.getZip();
        bookingLoactionText.setText(location);

        booking = bookingPass.getBooking();
        // Status 1 to 4 map to pending, accepted, rejected and deleted; any other value leaves the
        // text as the layout set it.
        switch (booking.getStatus()) {
            case 1:
                bookingRequestedText.setText(getString(R.string.booking_pass_detail_status_pending_title));
                break;
            case 2:
                bookingRequestedText.setText(getString(R.string.booking_pass_detail_status_accepted_title));
                break;
            case 3:
                bookingRequestedText.setText(getString(R.string.booking_pass_detail_status_rejected_title));
                break;
            case 4:
                bookingRequestedText.setText(getString(R.string.booking_pass_detail_status_deleted_title));
                break;
        }

        // Date and hour are joined with two spaces for display, while the calendar action joins
        // them with one space for parsing.
        String time = String.format("%s  %s", booking.getSelectedDate(), booking.getSelectedHour());
        bookingTimeText.setText(time);

        vehicle = bookingPass.getVehicle();
        String vehicleDetails = vehicle.getRegistrationNumber() + "\n" + vehicle.getModel();
        bookingVehicleText.setText(vehicleDetails);

        User user = bookingPass.getUser();
        nameText.setText(user.getName());

        // The confirmation string resource is a format string that takes the user's e-mail as its
        // argument.
        String confirmText = String.format(getString(R.string.booking_pass_detail_confirmation_title), user.getEmail());
        emailSentText.setText(confirmText);

        // If both dropping and retrieval are allowed, the retrieve label wins because it is set
        // second. If neither is allowed, both layouts still show with the layout's default text.
        if (outlet.hasKeyBox()) {
            if (booking.getKeybox().isKeyDroppingAllowed()) {
                keyBoxActionText.setText(getString(R.string.keybox_drop_label));
            }
            if (booking.getKeybox().isKeyRetrievalAllowed()) {
                keyBoxActionText.setText(getString(R.string.keybox_retrieve_label));
            }
            keyBoxLabelLayout.setVisibility(View.VISIBLE);
            keyBoxActionLayout.setVisibility(View.VISIBLE);
        } else {
            keyBoxLabelLayout.setVisibility(View.GONE);
            keyBoxActionLayout.setVisibility(View.GONE);
        }

        // A 100 dp square converted to pixels and truncated; at a density of 2.0 this gives 200 px
        // per side.
        int size = (int) Ui.dpToPx(getContext(), 100.0F);

        // Encodes the pass URL with no quiet-zone margin, using black for the modules and the
        // "trans" colour for the background.
        Bitmap myBitmap = QRCode.from(bookingPass.getUrl())
                .withSize(size, size)
                .withHint(EncodeHintType.MARGIN, 0)
                .withColor(ContextCompat.getColor(getContext(), R.color.black), ContextCompat.getColor(getContext(), R.color.trans))
                .bitmap();
        qrCodeImage.setImageBitmap(myBitmap);

        return view;
    }

    public void setBookingPass(BookingPass bookingPass) {
        this.bookingPass = bookingPass;
    }

    public void setMyBookingFragmentListener(MyBookingFragmentListener myBookingFragmentListener) {
        this.myBookingFragmentListener = myBookingFragmentListener;
    }

    /**
     * Called from outside to grey out or restore the key box button. It does nothing until the
     * fragment is added, and it relies on outlet and booking, which onCreateView assigns. When
     * both actions are allowed, the retrieve icon and colour overwrite the deposit ones. Outlets
     * without a key box are left unchanged.
     */
    public void enableKeyBoxButton(boolean enable) {

        if (!isAdded()) return;

        if (outlet.hasKeyBox()) {
            if (booking.getKeybox().isKeyDroppingAllowed()) {
                if (enable) {
                    keyBoxActionImage.setImageResource(R.mipmap.keybox_deposit);
                    keyBoxActionText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    keyBoxActionImage.setImageResource(R.mipmap.keybox_deposit_disabled);
                    keyBoxActionText.setTextColor(ContextCompat.getColor(getContext(), R.color.booking_pass_disabled_color));
                }
            }

            if (booking.getKeybox().isKeyRetrievalAllowed()) {
                if (enable) {
                    keyBoxActionImage.setImageResource(R.mipmap.keybox_retrieve);
                    keyBoxActionText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    keyBoxActionImage.setImageResource(R.mipmap.keybox_retrieve_disabled);
                    keyBoxActionText.setTextColor(ContextCompat.getColor(getContext(), R.color.booking_pass_disabled_color));
                }
            }
        }
    }

    @OnClick(R.id.layout_keybox_action)
    public void onKeyboxActionClicked() {
        // The listener is optional; not every host sets one.
        if (myBookingFragmentListener == null) {
            return;
        }
        // The two checks are independent, so when both actions are allowed the listener is called
        // twice, first with "keyDrop" and then with "keyRetrieve".
        if (booking.getKeybox().isKeyDroppingAllowed()) {
            myBookingFragmentListener.onKeyBoxButtonClicked("keyDrop");
        }
        if (booking.getKeybox().isKeyRetrievalAllowed()) {
            myBookingFragmentListener.onKeyBoxButtonClicked("keyRetrieve");
        }
    }

    @OnClick(R.id.button_keybox_info)
    public void onKeyboxInfoButtonClicked() {
        KeyBoxInfoActivity.Companion.startActivity(getActivity());
    }

    @OnClick(R.id.button_info)
    public void onInfoButtonClicked() {
        // The details screen gets the page position, not the pass, so it must resolve the booking
        // from that index.
        BookingPassDetailsActivity.startActivity(getActivity(), adapterPosition);
    }

    @OnClick(R.id.button_add_to_calendar)
    public void onAddToCalendarButtonClicked() {
        // Parses date and hour joined by one space with Constants.DATE_TIME_PARSER; Joda's
        // DateTime.parse throws IllegalArgumentException if the text does not match. The event
        // starts at that instant, takes the vehicle model as its title and uses the outlet's name,
        // address and zip as its location.
        DateTime dt = DateTime.parse(String.format("%s %s", booking.getSelectedDate(), booking.getSelectedHour()), Constants.DATE_TIME_PARSER);
        startActivity(new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dt.getMillis())
                .putExtra(CalendarContract.Events.TITLE, vehicle.getModel())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, String.format("%s %s %s", outlet.getName(), outlet.getAddress(), outlet.getZip())));
    }

    /**
     * Implemented by the host to carry out the key box action for the action string it receives.
     */
    public interface MyBookingFragmentListener {
        void onKeyBoxButtonClicked(String keyBoxAction);
    }
}
