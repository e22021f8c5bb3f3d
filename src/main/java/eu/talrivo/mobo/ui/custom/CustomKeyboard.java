package eu.talrivo.mobo.ui.custom;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.annotation.IdRes;
import android.support.annotation.XmlRes;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * On-screen keyboard from a keyboard XML, shown in the host's KeyboardView in place of the system
 * keyboard. A key's code is the character it types; KEYCODE_DELETE erases and KEYCODE_DONE hides
 * the keyboard. Keys go to the EditText that has focus, through its input filters.
 */
public class CustomKeyboard {

  private final Activity mHostActivity;
  private final KeyboardView mKeyboardView;

  public CustomKeyboard(Activity host, @IdRes int keyboardViewId, @XmlRes int keyboardXml) {
    mHostActivity = host;
    mKeyboardView = (KeyboardView) host.findViewById(keyboardViewId);
    mKeyboardView.setKeyboard(new Keyboard(host, keyboardXml));
    mKeyboardView.setPreviewEnabled(false);
    mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  /**
   * The field then shows this keyboard when it gets focus or is tapped, and never the system one.
   */
  public void registerEditText(@IdRes int editTextId) {
    EditText editText = (EditText) mHostActivity.findViewById(editTextId);
    editText.setShowSoftInputOnFocus(false);
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          show(v);
        } else {
          hide();
        }
      }
    });
    editText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        show(v);
      }
    });
  }

  public void show(View v) {
    mKeyboardView.setVisibility(View.VISIBLE);
    mKeyboardView.setEnabled(true);
    if (v != null) {
      InputMethodManager imm = (InputMethodManager) mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }

  public void hide() {
    mKeyboardView.setVisibility(View.GONE);
    mKeyboardView.setEnabled(false);
  }

  private final KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
      View focus = mHostActivity.getWindow().getCurrentFocus();
      if (!(focus instanceof EditText)) {
        return;
      }
      EditText editText = (EditText) focus;
      Editable editable = editText.getText();
      int start = Math.max(0, editText.getSelectionStart());
      int end = Math.max(0, editText.getSelectionEnd());

      if (primaryCode == Keyboard.KEYCODE_DELETE) {
        // Erases the selection, or else the character before the cursor.
        if (start != end) {
          editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
          editable.delete(start - 1, start);
        }
      } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
        hide();
      } else if (primaryCode > 0) {
        editable.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
      }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
  };
}
