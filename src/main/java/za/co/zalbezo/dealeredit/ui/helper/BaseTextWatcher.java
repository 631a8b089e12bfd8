package za.co.zalbezo.dealeredit.ui.helper;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Supplies empty beforeTextChanged and afterTextChanged so that subclasses only implement
 * onTextChanged.
 */
public abstract class BaseTextWatcher implements TextWatcher {
  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }
}
