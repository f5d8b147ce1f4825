package app.emoji.widget;

import textviewhelper.EmojiHelperBase;

import android.text.InputFilter;
import android.widget.TextView;

import androidx.emoji2.text.j_2;

/**
 * EmojiTextViewHelper is a helper class for TextView that handles emoji processing.
 * It delegates emoji processing logic to EmojiTransformationHelper.
 */
public final class EmojiTextViewHelper extends EmojiHelperBase {
    /**
     * The delegate object that handles emoji processing.
     */
    public final EmojiTransformationHelper helper;

    /**
     * Constructs an EmojiTextViewHelper for the given TextView.
     *
     * @param textView The TextView to which this helper is attached.
     */
    public EmojiTextViewHelper(TextView textView) {
        this.helper = new EmojiTransformationHelper(textView);
    }

    /**
     * Handles changes in the "all caps" setting of the TextView.
     * Delegates the call to the EmojiTransformationHelper once EmojiCompat is configured.
     *
     * @param allCaps True if "all caps" is enabled, false otherwise.
     */
    @Override
    public final void setAllCaps(boolean allCaps) {
        // While j_2.k is null the call is dropped; the all-caps change is not remembered.
        if (!(j_2.k != null)) return;
        this.helper.setAllCaps(allCaps);
    }

    /**
     * Enables or disables emoji processing.
     * Delegates the call to the EmojiTransformationHelper once EmojiCompat is configured;
     * otherwise only the flag is stored.
     *
     * @param enabled True to enable emoji processing, false to disable it.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        if (!(j_2.k != null)) {
            // Only the flag is stored; the transformation method and filters stay untouched until
            // setEnabled runs with j_2.k set.
            this.helper.enabled = enabled;
        } else {
            this.helper.setEnabled(enabled);
        }
    }

    /**
     * Applies or removes the emoji input filter based on the current state of emoji processing.
     * Delegates the call to the EmojiTransformationHelper once EmojiCompat is configured.
     *
     * @param filters The array of input filters to be modified.
     * @return The modified array of input filters.
     */
    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        // Filters pass through unchanged, so no EmojiInputFilter is added while j_2.k is null.
        if (!(j_2.k != null)) return filters;
        return this.helper.getFilters(filters);
    }
}
