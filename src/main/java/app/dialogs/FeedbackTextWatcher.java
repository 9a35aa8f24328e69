/*
 * Keeps the last checkbox of the feedback form in step with the free-form text box: any non-empty
 * text checks it, and clearing the text unchecks it. Because setChecked fires that checkbox's
 * change listener, typing also re-runs the logic that enables the submit button and text box. Only
 * afterTextChanged acts.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

public final class FeedbackTextWatcher implements TextWatcher {
    public final EditText feedbackInput;
    public final CheckBox[] checkBoxes;
    public final Integer[] checkBoxIds;

    public FeedbackTextWatcher(EditText feedbackInput, CheckBox[] checkBoxes, Integer[] checkBoxIds) {
        this.feedbackInput = feedbackInput;
        this.checkBoxes = checkBoxes;
        this.checkBoxIds = checkBoxIds;
    }

    public final void afterTextChanged(Editable s) {
        // Reads the EditText itself rather than s; the last index comes from checkBoxIds.length,
        // so both arrays must have the same length.
        if (this.feedbackInput.getText().toString().length() == 0) { // free-form is EMPTY
            this.checkBoxes[this.checkBoxIds.length - 1].setChecked(false); // un-check the last checkbox
        } else { // free-form is NOT empty
            this.checkBoxes[this.checkBoxIds.length - 1].setChecked(true); // check the last checkbox
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
