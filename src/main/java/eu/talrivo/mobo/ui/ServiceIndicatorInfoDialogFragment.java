/*
 * Dialog that slides up from below and shows either a service indicator or, when none is set, a
 * single document of the current vehicle. Callers create it with newInstance and then set the
 * vehicle, the indicator, the document id and the type id. Every setter except setVehicle reruns
 * update, which does nothing until the fragment is added; onCreateView runs update once more after
 * binding the views. update fills in the title, progress line, dates, description and picture
 * list. It then registers a one-shot layout listener that sizes the content and animates the
 * dialog in. Button clicks open other activities or dismiss the dialog.
 */
package eu.talrivo.mobo.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.ServiceIndicatorImageAdapter;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.ServiceIndicator;
import eu.talrivo.mobo.model.Transport;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.ui.custom.LineView;
import eu.talrivo.mobo.util.IndicatorUtil;
import eu.talrivo.mobo.util.Ui;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class ServiceIndicatorInfoDialogFragment extends BaseDialogFragment {

    @BindView(R.id.layout_bottom_buttons)
    ViewGroup mBottomButtonsLayout;
    @BindView(R.id.layout_dialog)
    RelativeLayout mDialogLayout;
    @BindView(R.id.layout_content)
    RelativeLayout mContentLayout;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.book_now)
    TextView mBookNowButton;
    @BindView(R.id.book_now_maintenance_needed)
    TextView mBookNowMaintenanceNeeded;
    @BindView(R.id.date_left)
    TextView mDateLeft;
    @BindView(R.id.date_right)
    TextView mDateRight;
    @BindView(R.id.text_service_description)
    TextView mServiceDescriptionText;
    @BindView(R.id.line)
    LineView mLine;
    @BindView(R.id.button_add)
    TextView mAddButton;
    @BindView(R.id.list_pictures)
    RecyclerView picturesList;
    @BindView(R.id.button_add_booking)
    TextView mAddBookingButton;
    @BindView(R.id.button_details)
    TextView mDetailsButton;
    @BindView(R.id.button_maintenance_already_done)
    TextView mMaintenanceAlreadyDoneButton;
    @BindView(R.id.text_more_info_needed)
    TextView moreInfoNeededText;

    /**
     * Only a Vehicle instance supplies documents; any other Transport type leaves mDocument
     * unchanged.
     */
    private Transport mVehicle;

    private ServiceIndicator mServiceIndicator;

    /**
     * Used to find the document only when no service indicator is set.
     */
    private int documentId;

    /**
     * Chooses the description text while an indicator is shown.
     */
    private int documentTypeId;

    /**
     * Resolved from the vehicle in update, then read by the add, details and image-list code.
     */
    private Document mDocument;

    private ServiceIndicatorImageAdapter mServiceIndicatorImageAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * The arguments bundle stays empty, so all data arrives through the setters.
     */
    public static ServiceIndicatorInfoDialogFragment newInstance() {
        final Bundle args = new Bundle();

        final ServiceIndicatorInfoDialogFragment fragment = new ServiceIndicatorInfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_fragment_service_indicator_info, container, false);
        ButterKnife.bind(this, view);

        // A transparent window background leaves only the inflated layout's own drawing visible.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Applies any values that were set before the view existed.
        update();
        return view;
    }

    /**
     * A setter called before the dialog is added only stores the value, because update returns
     * early.
     */
    public void setServiceIndicator(final ServiceIndicator serviceIndicator) {
        mServiceIndicator = serviceIndicator;
        update();
    }

    public void setDocumentId(final int documentId) {
        this.documentId = documentId;
        update();
    }

    public void setDocumentTypeId(final int documentTypeId) {
        this.documentTypeId = documentTypeId;
        update();
    }

    @OnClick(R.id.button_add)
    public void onAddButtonClicked() {
        // Creates a new document of the same type as the one currently shown and ties it to the
        // vehicle's id. It registers the document with the user service, then opens
        // DocumentActivity with the document's id.
        final Document document = new Document(mDocument.getDocumentType());
        document.setMeansOfTransportId(mVehicle.getId());
        getUserService().setNewDocument(document);
        DocumentActivity.startActivity(getActivity(), 1, document.getId());
    }

    @OnClick(R.id.button_details)
    public void onEditButtonClicked() {
        if (mDocument != null) {
            // This overload takes the fragment rather than its activity.
            DocumentActivity.startActivity(this, 1, mDocument.getId());
        }
    }

    @OnClick(R.id.button_add_booking)
    public void onAddBookingButtonClicked() {
        BookingActivity.startActivity(getActivity(), "serviceIndicatorScreen", "");
    }

    @OnClick(R.id.button_maintenance_already_done)
    public void onMaintenanceAlreadyDoneButtonClicked() {
        MaintenanceAlreadyDoneActivity.startActivity(getActivity());
    }

    @OnClick(R.id.layout_dialog)
    public void onRootLayoutClicked() {
        // Tapping the root layout closes the dialog.
        dismiss();
    }

    public void setVehicle(final Transport vehicle) {
        mVehicle = vehicle;
    }

    /**
     * Rebuilds the displayed state from the current fields. Visibilities are not reset at the
     * start, so a later call only changes what its own branch sets.
     */
    private void update() {
        //if layout is not created yet
        if (!isAdded()) {
            return;
        }

        // With an indicator, its color picks the styling: red highlights the line and the booking
        // button, blue or green draw the line normally, and any other color leaves both as they
        // were.
        if (mServiceIndicator != null) {
            mTitle.setText(mServiceIndicator.getTitle());
            if ("red".equals(mServiceIndicator.getColor())) {
                mLine.drawRedPaint(true);
                mAddBookingButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.indicator_red));
                mAddBookingButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                // For a red maintenance indicator, needing user input replaces both book-now texts
                // with the more-info hint and hides the right date.
                if (mServiceIndicator.getType().equals("serviceIntervalIndicator")) {
                    mTitle.setText(getString(R.string.car_serviceIndicator_nextMaintenance_title));
                    if (!mServiceIndicator.isNeedUserInput()) {
                        mBookNowButton.setVisibility(View.GONE);
                        mBookNowMaintenanceNeeded.setVisibility(View.VISIBLE);
                        moreInfoNeededText.setVisibility(View.GONE);
                    } else {
                        mBookNowButton.setVisibility(View.GONE);
                        mBookNowMaintenanceNeeded.setVisibility(View.GONE);
                        moreInfoNeededText.setVisibility(View.VISIBLE);
                        mDateRight.setVisibility(View.INVISIBLE);
                    }
                }
            } else if ("blue".equals(mServiceIndicator.getColor()) || "green".equals(mServiceIndicator.getColor())) {
                // A blue or green maintenance indicator shows the book-now button only when no
                // user input is needed.
                mLine.drawRedPaint(false);
                if (mServiceIndicator.getType().equals("serviceIntervalIndicator")) {
                    if (!mServiceIndicator.isNeedUserInput()) {
                        mTitle.setText(getString(R.string.car_serviceIndicator_nextMaintenance_title));
                        mBookNowButton.setVisibility(View.VISIBLE);
                        mBookNowMaintenanceNeeded.setVisibility(View.GONE);
                        moreInfoNeededText.setVisibility(View.GONE);
                    }
                }
            }

            // The description comes from documentTypeId, not from the indicator itself.
            mLine.setValue(mServiceIndicator.getPercentage());
            mServiceDescriptionText.setText(IndicatorUtil.getIndicatorDescription(getContext(), documentTypeId));

            //if Maintenance then disable add , details buttons
            if (mServiceIndicator.getType().equals("serviceIntervalIndicator")) {
                // A maintenance indicator hides the add button, the details button and the
                // pictures, and offers the already-done button instead; the left date is hidden
                // but keeps its space.
                mAddButton.setVisibility(View.GONE);
                mDetailsButton.setVisibility(View.GONE);
                picturesList.setVisibility(View.GONE);
                mMaintenanceAlreadyDoneButton.setVisibility(View.VISIBLE);
                mDateLeft.setVisibility(View.INVISIBLE);

                // A null or empty next-maintenance string hides the right date. Otherwise the
                // string is parsed with DATE_PARSER and shown as day, short month and year.
                if (StringUtils.isNotEmpty(mServiceIndicator.getNextMaintenance())) {
                    final DateTime nextMaintenanceDate = DateTime.parse(mServiceIndicator.getNextMaintenance(), Constants.DATE_PARSER);
                    mDateRight.setText(nextMaintenanceDate.toString(Constants.DATE_FORMATTER_DAY_SHORT_MONTH_YEAR));
                    mDateRight.setVisibility(View.VISIBLE);
                } else {
                    mDateRight.setVisibility(View.INVISIBLE);
                }

                // Needing user input highlights the already-done button in red with white text.
                if (mServiceIndicator.isNeedUserInput()) {
                    mMaintenanceAlreadyDoneButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.indicator_red));
                    mMaintenanceAlreadyDoneButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            } else {
                // Here an empty expiry only skips setting the text, and the right date's
                // visibility is left as it was.
                if (StringUtils.isNotEmpty(mServiceIndicator.getExpireDate())) {
                    //end Date
                    final DateTime endDate = DateTime.parse(mServiceIndicator.getExpireDate(), Constants.DATE_PARSER);
                    mDateRight.setText(endDate.toString(Constants.DATE_FORMATTER_DAY_SHORT_MONTH_YEAR));

                }
                if (mVehicle instanceof Vehicle) {
                    // The document is looked up by the indicator's document id, and it then drives
                    // the picture list.
                    mDocument = ((Vehicle) mVehicle).getDocumentForId(mServiceIndicator.getDocumentId());
                }
                //need document details for images
                loadImages();
            }
        } else { // viewing a document

            // Without an indicator there is no progress line and no dates, only the document's
            // title, pictures and description.
            mLine.setVisibility(View.GONE);
            mDateLeft.setVisibility(View.GONE);
            mDateRight.setVisibility(View.GONE);
            if (mVehicle instanceof Vehicle) {
                mDocument = ((Vehicle) mVehicle).getDocumentForId(documentId);
            }

            mTitle.setText(mDocument.getDocumentType().getTranslation());

            loadImages();

            mServiceDescriptionText.setText(IndicatorUtil.getIndicatorDescription(getContext(), mDocument.getDocumentTypeId()));
        }

        // After layout, the content height is capped at the space above the bottom buttons, and
        // any leftover space becomes a top margin. The dialog starts shifted down by the content
        // plus the buttons and slides back to zero over 200 ms. For example, a dialog of 1000 with
        // buttons of 200 and content of 500 gives height 500, margin 300 and a start offset of
        // 700. Content of 900 gives height 800, margin 0 and offset 1000.
        Ui.addLayoutListener(mDialogLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int dialogHeight = mDialogLayout.getHeight();
                final int bottomHeight = mBottomButtonsLayout.getHeight();
                final int heightAvailable = dialogHeight - bottomHeight;
                final int contentHeight = mContentLayout.getHeight();
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, Math.min(contentHeight, heightAvailable));

                final int margin = contentHeight < heightAvailable ? heightAvailable - contentHeight : 0;
                layoutParams.setMargins(0, margin, 0, 0);
                mContentLayout.setLayoutParams(layoutParams);

                final int startTranslationY = Math.min(heightAvailable, contentHeight) + bottomHeight;
                mDialogLayout.setTranslationY(startTranslationY);
                mDialogLayout.animate()
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .translationY(0);
                // Removing the listener makes the sizing and the animation run once for each
                // update call.
                Ui.removeLayoutListener(mDialogLayout, this);
            }
        });
    }

    /**
     * A null image list changes nothing and an empty one hides the list. Otherwise a new
     * horizontal layout manager and adapter are set, with white dividers between the pictures.
     */
    private void loadImages() {


        if (mDocument.getImages() != null) {
            if (mDocument.getImages().size() > 0) {
                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                mServiceIndicatorImageAdapter = new ServiceIndicatorImageAdapter(getActivity(),
                        Glide.with(this), mDocument);

                picturesList.setLayoutManager(mLayoutManager);
                picturesList.setAdapter(mServiceIndicatorImageAdapter);
                picturesList.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                        .colorResId(R.color.white)
                        .sizeResId(R.dimen.service_ind__dialog_divider)
                        .build());

            } else {
                picturesList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Slides the dialog to the given vertical offset and dismisses it when the animation ends;
     * only the end callback does anything.
     */
    private void translateContentViewDown(final int translation) {
        final ObjectAnimator animator =
                ObjectAnimator.ofFloat(mDialogLayout, View.TRANSLATION_Y, translation);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });

        animator.start();
    }
}
