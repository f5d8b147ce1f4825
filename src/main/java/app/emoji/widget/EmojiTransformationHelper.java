package app.emoji.widget;

import textviewhelper.EmojiHelperBase;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * Keeps the TextView's transformation method and input filters in step with the enabled flag.
 */
public final class EmojiTransformationHelper extends EmojiHelperBase {
    /**
     * The TextView to which this helper is attached.
     */
    public final TextView textView;
    /**
     * A flag indicating whether emoji processing is currently enabled.
     */
    public boolean enabled;
    /**
     * The input filter used to handle emoji input.
     */
    public final EmojiInputFilter filter;

    /**
     * Constructs an EmojiTransformationHelper for the given TextView.
     *
     * @param textView The TextView to which this helper is attached.
     */
    public EmojiTransformationHelper(TextView textView) {
        this.textView = textView;
        this.enabled = true;
        this.filter = new EmojiInputFilter(textView);
    }

    /**
     * Handles changes in the "all caps" setting of the TextView.
     * When "all caps" is turned on, the transformation method is updated.
     *
     * @param allCaps True if "all caps" is enabled, false otherwise.
     */
    @Override
    public final void setAllCaps(boolean allCaps) {
        // Turning all caps off leaves the transformation method as it is.
        if (allCaps) {
            updateTransformationMethod();
        }
    }

    /**
     * Enables or disables emoji processing.
     * When emoji processing is disabled, the transformation method is restored to its original state,
     * and the emoji input filter is removed from the TextView's input filters.
     *
     * @param enabled True to enable emoji processing, false to disable it.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Both updates read the flag stored just above, so it must be assigned first.
        updateTransformationMethod();
        this.textView.setFilters(getFilters(this.textView.getFilters()));
    }

    /**
     * Updates the TextView's transformation method based on the current state of emoji processing.
     * If emoji processing is enabled, the transformation method is wrapped in an EmojiTransformationMethod.
     * If emoji processing is disabled and the current transformation method is an EmojiTransformationMethod,
     * the original transformation method is restored.
     */
    public final void updateTransformationMethod() {
        TransformationMethod transformationMethod = this.textView.getTransformationMethod();
        if (this.enabled) {
            // Password transformations are never wrapped, and an existing
            // EmojiTransformationMethod is not wrapped a second time.
            if (!(transformationMethod instanceof EmojiTransformationMethod) && !(transformationMethod instanceof PasswordTransformationMethod)) {
                transformationMethod = new EmojiTransformationMethod(transformationMethod);
            }
        } else if (transformationMethod instanceof EmojiTransformationMethod) {
            transformationMethod = ((EmojiTransformationMethod) transformationMethod).original;
        }
        // Set even when the method did not change.
        this.textView.setTransformationMethod(transformationMethod);
    }

    /**
     * Applies or removes the emoji input filter based on the current state of emoji processing.
     * If emoji processing is enabled, the emoji input filter is added to the filters array.
     * If emoji processing is disabled, the emoji input filter is removed from the filters array.
     *
     * @param filters The array of input filters to be modified.
     * @return The modified array of input filters.
     */
    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        if (this.enabled) {
            // Identity check: another EmojiInputFilter instance does not count, so this helper's
            // own filter is appended at most once.
            for (InputFilter f : filters) {
                if (f == this.filter) {
                    return filters;
                }
            }
            // Example: 2 filters in gives a 3-element array with this.filter last; the array
            // passed in is not modified.
            InputFilter[] out = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, out, 0, filters.length);
            out[filters.length] = this.filter;
            return out;
        }

        // Disabling removes every EmojiInputFilter by type, not only this helper's instance.
        SparseArray<InputFilter> toRemove = new SparseArray<>(1);
        for (int i = 0; i < filters.length; i++) {
            InputFilter f = filters[i];
            if (f instanceof EmojiInputFilter) {
                toRemove.put(i, f);
            }
        }

        // Nothing to remove, so the same array is returned.
        if (toRemove.size() == 0) {
            return filters;
        }
        // Example: 4 filters with one EmojiInputFilter at index 2 leave 3 filters, the rest kept
        // in order.
        int remainingCount = filters.length - toRemove.size();
        InputFilter[] out = new InputFilter[remainingCount];
        int excludeIndex = 0;
        for (int i = 0; i < filters.length; i++) {
            if (toRemove.indexOfKey(i) < 0) {
                out[excludeIndex++] = filters[i];
            }
        }
        return out;
    }
}
