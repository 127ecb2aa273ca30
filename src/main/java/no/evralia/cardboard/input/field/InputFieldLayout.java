/*
 * A text input widget for one form field, built by inflating a layout into this TextInputLayout
 * and binding its inner text box, inner TextInputLayout, info button and spacer.
 * setFieldDefinition must be called before validate. The definition supplies the keyboard input
 * type, the info button's visibility and target page, and the required flag and field kind that
 * validate checks. Hint and error text go to the inner layout rather than to this view. validate
 * returns the first failing check as a ValidationResultType, or VALID.
 */
package no.evralia.cardboard.input.field;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.regex.Pattern;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.terms.WebViewActivity;

public class InputFieldLayout extends TextInputLayout {

  @BindView(R.id.more_info_btn) ImageView moreInfoBtn;
  @BindView(R.id.input_field_view) AppCompatEditText editText;
  @BindView(R.id.input_field_layout) TextInputLayout outerLayout;
  @BindView(R.id.spacer) View spacer;

  private InputFieldDefinition fieldDefinition;

  public InputFieldLayout(Context context) {
    super(context);
    init(context);
  }

  public InputFieldLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public InputFieldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @OnClick(R.id.more_info_btn)
  void onMoreInfoClick(View view) {
    // Does nothing without an info URL. The page title is the input hint, when there is one, and
    // the localized info string.
    if (fieldDefinition != null && fieldDefinition.infoUrl != null) {
      FbAnalytics.logDoFieldInfoIconClick(view.getContext(), fieldDefinition.fieldName);
      view.getContext().startActivity(WebViewActivity.createLaunchIntent(view.getContext(), (fieldDefinition.inputHint != null ? fieldDefinition.inputHint.concat(" ") : "").concat(view.getContext().getString(R.string.info)), fieldDefinition.infoUrl));
    }
  }

  /**
   * Inflation must come before binding, because binding looks up the inflated children by id.
   */
  private void init(Context context) {
    inflateLayout(context);
    ButterKnife.bind(this);
  }

  private void inflateLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.input_field, this, true);
  }

  public void setFieldDefinition(InputFieldDefinition fieldDefinition) {
    this.fieldDefinition = fieldDefinition;
    // fieldDefinition and its inputFieldType must be non-null, since both are dereferenced here
    // before the null check in setInfoBtnVisibility.
    setInputType(toInputType(fieldDefinition.inputFieldType));
    setInfoBtnVisibility(fieldDefinition);
  }

  private void setInfoBtnVisibility(InputFieldDefinition fieldDefinition) {
    // When the button shows, the spacer is collapsed to 0 by 0. Hiding the button later leaves the
    // spacer at that size.
    final int visibility = fieldDefinition != null && fieldDefinition.infoUrl != null ? VISIBLE : GONE;
    moreInfoBtn.setVisibility(visibility);
    if (moreInfoBtn.getVisibility() == VISIBLE) {
      ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
      layoutParams.width = 0;
      layoutParams.height = 0;
      spacer.setLayoutParams(layoutParams);
    }
  }

  private static int toInputType(InputFieldType inputFieldType) {
    int type;
    // Switching on a null type throws NullPointerException. TEXT, REGNUMBER and DATE fall through
    // to plain text.
    switch (inputFieldType) {
      case PASSWORD:
        type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        break;
      case EMAIL:
        type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        break;
      case MULTILINE:
        // The two multi-line flags let both the text box and the on-screen keyboard accept line
        // breaks.
        type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
        break;
      case DIGITS:
        type = InputType.TYPE_CLASS_NUMBER;
        break;
      default:
        type = InputType.TYPE_CLASS_TEXT;
    }
    return type;
  }

  public void setInputType(int type) {
    editText.setInputType(type);
  }

  public InputFieldDefinition getFieldDefinition() {
    return fieldDefinition;
  }

  @Override
  public void setError(@Nullable CharSequence error) {
    // Null and empty text both clear the error and turn the error slot off; otherwise the slot is
    // enabled before the message is set.
    if (TextUtils.isEmpty(error)) {
      outerLayout.setError(null);
      outerLayout.setErrorEnabled(false);
    } else {
      outerLayout.setErrorEnabled(true);
      outerLayout.setError(error);
    }
  }

  public void addTextWatcher(TextWatcher textWatcher) {
    // Adding a watcher also hides any error currently shown on the inner layout.
    outerLayout.setErrorEnabled(false);
    editText.addTextChangedListener(textWatcher);
  }

  @Override
  public void setHint(@Nullable CharSequence text) {
    // outerLayout stays null until init has bound the views, so hints set before binding are
    // dropped.
    if (outerLayout != null) {
      outerLayout.setHint(text);
    }
  }

  public void setActionDone(TextView.OnEditorActionListener onEditorActionListener) {
    setImeOptions(EditorInfo.IME_ACTION_DONE);
    setOnEditorActionListener(onEditorActionListener);
  }

  public void setImeOptions(int imeOptions) {
    editText.setImeOptions(imeOptions);
  }

  @NonNull
  @Override
  public EditText getEditText() {
    return editText;
  }

  public String getValue() {
    return editText.getText().toString();
  }

  public void setText(String text) {
    editText.setText(text);
    // Puts the cursor after the new text; text must not be null, since its length is read.
    editText.setSelection(text.length());
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
    editText.setOnEditorActionListener(onEditorActionListener);
  }

  public ValidationResultType validate() {
    // Example: a required DIGITS field holding an empty string gives INVALID_EMPTY, the same field
    // holding 12a gives INVALID_DIGITS, and an optional field left empty gives VALID.
    if (isRequired() && isEmpty()) {
      return ValidationResultType.INVALID_EMPTY;
    } else {
      if (!isEmpty()) {
        // Only EMAIL and DIGITS get a format check; every other kind passes once the required
        // check is met.
        switch (fieldDefinition.inputFieldType) {
          case EMAIL:
            return validateEmailFormat();
          case DIGITS:
            return validateDigitsOnly();
        }
      }

      return ValidationResultType.VALID;
    }
  }

  private boolean isRequired() {
    return fieldDefinition.required;
  }

  private boolean isEmpty() {
    final String content = editText.getText().toString();
    return TextUtils.isEmpty(content);
  }

  private ValidationResultType validateEmailFormat() {
    return validatePattern(Patterns.EMAIL_ADDRESS) ? ValidationResultType.VALID : ValidationResultType.INVALID_EMAIL;
  }

  private ValidationResultType validateDigitsOnly() {

    // matches() needs the whole text to be digits, so 12 passes and 1 2 fails; the pattern is
    // compiled again on each call.
    return validatePattern(Pattern.compile("\\d+")) ? ValidationResultType.VALID : ValidationResultType.INVALID_DIGITS;
  }

  private boolean validatePattern(Pattern pattern) {
    final String content = editText.getText().toString();
    // Empty text counts as a match, though validate only reaches this method with non-empty text.
    return TextUtils.isEmpty(content) || pattern.matcher(content).matches();
  }
}
