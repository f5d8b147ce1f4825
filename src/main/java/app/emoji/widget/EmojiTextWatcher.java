package app.emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.j_2;

/**
 * A TextWatcher implementation that enhances EditTexts with emoji processing capabilities.
 * This class handles changes in the text content and applies emoji transformations when necessary.
 */
public final class EmojiTextWatcher implements TextWatcher {
    /**
     * A flag indicating whether emoji processing is currently enabled.
     */
    public boolean enabled;
    /**
     * The EditText to which this TextWatcher is attached.
     */
    public final EditText editText;
    /**
     * A flag indicating whether to force emoji processing even if EmojiCompat is not initialized.
     */
    public final boolean forceEmojify;
    /**
     * A callback to be invoked when EmojiCompat initialization is complete.
     */
    public EmojiInitCallback initCallback;

    /**
     * Constructs an EmojiTextWatcher for the given EditText.
     *
     * @param editText The EditText to which this TextWatcher is attached.
     */
    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
        // Always false from this constructor, so onTextChanged also needs j_2.k to be non-null.
        this.forceEmojify = false;
        this.enabled = true;
    }

    /**
     * Reprocesses the whole text of the given EditText and restores its selection.
     *
     * @param editText The EditText to reprocess.
     * @param initCallback The EmojiCompat load state; the text is reprocessed only for state 1.
     */
    public static void reprocessSelection(EditText editText, int initCallback) {
        if (initCallback != 1) {
            return;
        }
        if (editText == null) {
            return;
        }
        // A detached EditText is skipped.
        if (!editText.isAttachedToWindow()) {
            return;
        }
        Editable text = editText.getEditableText();
        // The selection is captured before f runs over the whole text and written back afterwards.
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        j_2.a().f(text, 0, text == null ? 0 : text.length());
        // Both ends valid restore the range; if only one end is valid, a caret is placed there.
        if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(text, selectionStart, selectionEnd);
        } else if (selectionStart >= 0) {
            Selection.setSelection(text, selectionStart);
        } else if (selectionEnd >= 0) {
            Selection.setSelection(text, selectionEnd);
        }
    }

    /**
     * Called before the text is changed. This implementation does nothing.
     *
     * @param charSequence The text before the change.
     * @param start The start index of the changed text.
     * @param count The number of characters that are being replaced by the new text.
     * @param after The number of characters that are now replacing the old text.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    /**
     * Called when the text is changed. This method triggers emoji processing if necessary.
     *
     * @param charSequence The text after the change.
     * @param start The start index of the changed text.
     * @param before The number of characters that are being replaced by the new text.
     * @param count The number of characters that are now replacing the old text.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Skipped in the layout editor, when disabled, while j_2.k is null, for non-Spannable
        // text, and when before > count. Example: replacing 3 chars with 1 gives 3 > 1, so nothing
        // is processed.
        if (this.editText.isInEditMode() || !this.enabled || (!this.forceEmojify && !(j_2.k != null)) || before > count || !(charSequence instanceof Spannable)) {
            return;
        }
        // State 1 processes only the inserted range, such as 2 chars at 5 giving 5 to 7. States 0
        // and 3 register initCallback, and any other state does nothing.
        int loadState = j_2.a().b();
        if (loadState != 0) {
            if (loadState == 1) {
                j_2.a().f((Spannable) charSequence, start, start + count);
                return;
            } else if (loadState != 3) {
                return;
            }
        }
        j_2 emojiCompat = j_2.a();
        // Created once and reused, so repeated registrations pass the same callback instance.
        if (this.initCallback == null) {
            this.initCallback = new EmojiInitCallback(this.editText);
        }
        emojiCompat.g(this.initCallback);
    }

    /**
     * Called after the text is changed. This implementation does nothing.
     *
     * @param editable The Editable object that contains the changed text.
     */
    @Override
    public final void afterTextChanged(Editable editable) {}
}
