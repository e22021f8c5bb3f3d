package eu.talrivo.mobo.ui.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.MileageCounterAdapter;
import eu.talrivo.mobo.model.Confirmation;
import eu.talrivo.mobo.model.MinimumValidator;
import eu.talrivo.mobo.model.SmallerThanConfirmation;
import eu.talrivo.mobo.model.Validater;

import java.util.ArrayList;
import java.util.List;

/**
 * Odometer-style mileage: one counter cell per digit, at least six digits, in a row. The whole
 * view takes the taps, so a click listener set on it works over the digits too.
 */
public class MileageCounterView extends FrameLayout {

  private static final int MIN_DIGITS = 6;

  private final List<Integer> mDigits = new ArrayList<>();
  private final MileageCounterAdapter mAdapter;
  private final Validater mValidater;
  private final Confirmation mConfirmation;

  public MileageCounterView(Context context) {
    this(context, null);
  }

  public MileageCounterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    RecyclerView digitsView = new RecyclerView(context);
    digitsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    mAdapter = new MileageCounterAdapter(context, mDigits);
    digitsView.setAdapter(mAdapter);
    addView(digitsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    // The same checks the mileage dialogs apply elsewhere: above 1, and confirm a lower value.
    mValidater = new MinimumValidator(1, context.getString(R.string.mileage_to_low));
    mConfirmation = new SmallerThanConfirmation(context.getString(R.string.mileage_validation));
  }

  /**
   * Empties the counter, so the next setMileage redraws every digit.
   */
  public void hardReset() {
    mDigits.clear();
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Shows the mileage zero-padded to six digits, e.g. 1234 as 0 0 1 2 3 4.
   */
  public void setMileage(int mileage) {
    String text = String.valueOf(Math.max(0, mileage));
    while (text.length() < MIN_DIGITS) {
      text = "0" + text;
    }
    mDigits.clear();
    for (char c : text.toCharArray()) {
      mDigits.add(c - '0');
    }
    mAdapter.notifyDataSetChanged();
  }

  public Validater getValidater() {
    return mValidater;
  }

  public Confirmation getConfirmation() {
    return mConfirmation;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return true;
  }
}
