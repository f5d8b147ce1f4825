/*
 * Wraps another KeyListener and forwards every call to it, except that onKeyDown first lets
 * EmojiDeletion.deleteEmoji handle two specific key codes. When that call reports a deletion, the
 * key is consumed here and the text's meta key state is adjusted instead of passing the event on.
 */
package app.emoji.widget;

import keyhelper.KeyDownHelper;

import textedit.EmojiDeletion;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class EmojiKeyListener implements KeyListener {
    public final KeyListener delegate;
    public final KeyDownHelper metaStateHelper;

    public EmojiKeyListener(final KeyListener keyListener) {
        this.delegate = keyListener;
        this.metaStateHelper = new KeyDownHelper(13, (byte) 0);
    }

    @Override
    public final void clearMetaKeyState(final View view, final Editable editable, final int n) {
        this.delegate.clearMetaKeyState(view, editable, n);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final boolean onKeyDown(final View view, final Editable editable, final int n, final KeyEvent keyEvent) {
        boolean b;
        // Key code 67 calls deleteEmoji with false and 112 with true; any other code skips it and
        // goes straight to the delegate.
        if (n != 67) {
            if (n != 112) {
                b = false;
            } else {
                b = EmojiDeletion.deleteEmoji(editable, keyEvent, true);
            }
        } else {
            b = EmojiDeletion.deleteEmoji(editable, keyEvent, false);
        }
        if (b) {
            // The key never reaches the delegate in this case, so the meta state is reset here
            // after the handled keypress.
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            b = true;
        } else {
            b = false;
        }
        return b || this.delegate.onKeyDown(view, editable, n, keyEvent);
    }

    @Override
    public final boolean onKeyOther(final View view, final Editable editable, final KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(final View view, final Editable editable, final int n, final KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, n, keyEvent);
    }
}
