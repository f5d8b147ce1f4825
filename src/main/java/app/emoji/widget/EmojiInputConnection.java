/*
 * Wraps an editor's InputConnection so that deletions asked for by an input method are first
 * offered to EmojiEditHelper.handleDelete, and reach the wrapped connection only when that call
 * declines them. At construction, when j_2.k is set and b() returns 1, it also writes a metadata
 * version read from a buffer table, plus a replaceAll flag of false, into the EditorInfo extras
 * that the input method receives.
 */
package app.emoji.widget;

import flatbuffer.BufferTable;

import emojimeta.EmojiMetadataTable;

import app.util.EmojiEditHelper;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.j_2;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final TextView textView;
    public final EmojiEditHelper editHelper;

    public EmojiInputConnection(TextView textView, InputConnection connection, EditorInfo outAttrs) {
        super(connection, false);
        this.textView = textView;
        this.editHelper = new EmojiEditHelper(13);

        // Publish EmojiCompat metadata to the editor
        if (j_2.k != null) {
            j_2 emojiCompat = j_2.a();
            if (emojiCompat.b() == 1 && outAttrs != null) {
                // extras may be null on a fresh EditorInfo, so a Bundle is created before the two
                // puts below.
                if (outAttrs.extras == null) outAttrs.extras = new Bundle();

                // Set metadata version
                androidx.emoji2.text.f emojiCompatConfig = emojiCompat.e;
                int metadataVersion = 0;
                BufferTable metadataRepo = (EmojiMetadataTable) emojiCompatConfig.c.i;
                // A zero offset is taken as no stored version, so 0 is published; otherwise the
                // int is read at the table position plus that offset.
                int offset = metadataRepo.offset(4);
                if (offset != 0) {
                    metadataVersion = ((ByteBuffer) metadataRepo.buffer).getInt(offset + metadataRepo.position);
                }
                outAttrs.extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion", metadataVersion);
                outAttrs.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable content = this.textView.getEditableText();
        // The last argument is false here and true in the code-points variant below; because of
        // ||, the wrapped connection sees the request only when handleDelete returns false.
        return EmojiEditHelper.handleDelete(this, content, beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable content = this.textView.getEditableText();
        return EmojiEditHelper.handleDelete(this, content, beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
