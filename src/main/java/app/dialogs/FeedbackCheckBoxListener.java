package app.dialogs;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Enables submit only while at least one box is checked. The last box controls whether the
 * free-form input can be edited.
 */
public final class FeedbackCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    public final TextView feedbackSubmit;
    public final EditText feedbackInput;
    public final Integer[] checkBoxIds;
    public final CheckBox[] checkBoxes;

    public FeedbackCheckBoxListener(Integer[] checkBoxIds, CheckBox[] checkBoxes, TextView submitButton, EditText feedbackInput) {
        this.checkBoxIds = checkBoxIds;
        this.checkBoxes = checkBoxes;
        this.feedbackSubmit = submitButton;
        this.feedbackInput = feedbackInput;
    }

    public final void onCheckedChanged(CompoundButton cb, boolean alreadyChecked) {
        // Count up how many are checked
        int checkedCount = 0;
        // Loops over checkBoxIds.length, so checkBoxes must be at least that long.
        for (int j = 0; j < this.checkBoxIds.length; j++)
            if (this.checkBoxes[j].isChecked())
                checkedCount++;

        // Determine if at least 1 is checked
        if (checkedCount > 0) { // If at least 1 checkbox is checked
            this.feedbackSubmit.setAlpha(1.0f);
            this.feedbackSubmit.setEnabled(true);
        } else { // No checkboxes are checked
            this.feedbackSubmit.setAlpha(0.5f);
            this.feedbackSubmit.setEnabled(false);
        }

        // Is the last checkbox checked?
        if (this.checkBoxes[this.checkBoxIds.length - 1].isChecked()) { // last checkbox is checked
            this.feedbackInput.setEnabled(true);
        } else { // last checkbox is not checked
            this.feedbackInput.setEnabled(false);
        }
    }
}
