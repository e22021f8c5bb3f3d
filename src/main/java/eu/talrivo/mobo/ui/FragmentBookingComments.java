/*
 * Booking step that edits the booking's free-text comments. newInstance stores a screen name and
 * an optional starting comment in the fragment arguments, and onCreateView prefills the field from
 * them. A text watcher copies every edit into mBooking, and validate checks that the field is not
 * empty.
 */
package eu.talrivo.mobo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import eu.talrivo.mobo.R;

import org.apache.commons.lang3.StringUtils;

public class FragmentBookingComments extends FragmentBooking {

    private EditText mComments;

    public static FragmentBookingComments newInstance(String screenName, String bookingComment) {
        Bundle args = new Bundle();
        args.putString("bookingComment", bookingComment);
        args.putString("screenName", screenName);
        FragmentBookingComments fragment = new FragmentBookingComments();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_comments, container, false);
        mComments = (EditText) view.findViewById(R.id.comments);

        String screenName = getArguments().getString("screenName");
        String bookingComment = getArguments().getString("bookingComment");

        // Only two screen names prefill the field: "dashboardLightScreen" lowercases the comment
        // and inserts it into a localized template, while "dialogChatScreen" uses it unchanged.
        // Any other name, or a null comment, leaves the field empty.
        if ("dashboardLightScreen".equals(screenName) && bookingComment != null) {
            mComments.setText(String.format(getString(R.string.booking_dashboard_light_comment), bookingComment.toLowerCase()));
        }

        if ("dialogChatScreen".equals(screenName) && bookingComment != null) {
            mComments.setText(bookingComment);
        }

        // The watcher is added after the prefill, so prefilled text reaches the booking only once
        // the user edits the field. mBooking must be set by the time the user types.
        mComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mBooking.setComments(mComments.getText().toString());
            }
        });

        return view;
    }

    public boolean validate() {
        // StringUtils.isNotEmpty is false only for null or zero-length text, so text made only of
        // spaces still passes.
        return StringUtils.isNotEmpty(mComments.getText());
    }

}
