/*
 * Keeps the state of one text-entry session for the game. show records the initial text, maximum
 * length and geometry and sends message 2 to Game.instance.handler. onKeyEvent edits the text from
 * key codes, accepting only ALLOWED_CHARS up to maxLength. Enter, back and search end the session:
 * they hide the keyboard through surfaceView, pass the result to GameRenderer.onKeyboardFinish and
 * call dismiss, which sends message 3. setText sends message 4.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.content.Context;
import android.view.KeyEvent;

public final class Keyboard
{
    boolean cancelled;
    Context context;
    int height;
    String initialText;
    boolean multiLine;
    int maxLength;
    String text;
    GameGLSurfaceView surfaceView;
    boolean visible;
    int width;
    int x;
    int y;
    public static final String ALLOWED_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz 1234567890.#$&*_-+/\\|";
    /**
     * Rebuilt from ALLOWED_CHARS by every constructor; all the characters are ASCII, so there is
     * one byte per character.
     */
    public static byte[] ALLOWED_BYTES;

    public Keyboard(Context context, GameGLSurfaceView surfaceview)
    {
        text = "";
        multiLine = false;
        initialText = "";
        this.context = context;
        surfaceView = surfaceview;
        visible = false;
        cancelled = false;
        // The limit stays 250 until the first show call replaces it.
        maxLength = 250;
        y = 0;
        x = 0;
        height = 50;
        width = 100;
        ALLOWED_BYTES = ALLOWED_CHARS.getBytes();
    }

    private void setMaxLength(int i)
    {
        maxLength = i;
    }

    private void clearText()
    {
        text = "";
    }

    private static void onResume()
    {
    }

    public final void dismiss()
    {
        visible = false;
        cancelled = true;
        if (Game.instance != null)
            Game.instance.handler.sendEmptyMessage(3);
    }

    public final void onKeyEvent(int unicodeChar, int keyCode)
    {
        // enter, back, menu and search end the input; menu is ignored
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            // Menu ends nothing and is otherwise ignored.
            if (keyCode != KeyEvent.KEYCODE_MENU)
            {
                // Back and search cancel and report the initial text; enter reports the typed
                // text, or the initial text if it is empty. For example, initial "Player" with
                // everything deleted and then enter reports "Player".
                cancelled = keyCode != KeyEvent.KEYCODE_ENTER;
                if (cancelled)
                {
                    surfaceView.hideKeyboard();
                    GameRenderer.onKeyboardFinish(initialText, 0);
                } else
                {
                    if ("".equals(text))
                        text = initialText;
                    surfaceView.hideKeyboard();
                    GameRenderer.onKeyboardFinish(text, 0);
                }
                // dismiss sets cancelled to true, so isCancelled reports true after every ending,
                // including enter.
                dismiss();
            }
        } else
        {
            // delete removes the last character
            if (keyCode == KeyEvent.KEYCODE_DEL)
            {
                // Delete on empty text changes nothing.
                if (text.length() > 0)
                {
                    text = text.substring(0, text.length() - 1);
                }
                return;
            }
            // Keys with no allowed character, such as a unicodeChar of 0, fail the indexOf test
            // and are dropped. For example, with maxLength 3 and text "abc", 'd' is ignored, and
            // '@' is never added.
            if (text.length() < maxLength && ALLOWED_CHARS.indexOf((char) unicodeChar) >= 0)
                text = text + (char) unicodeChar;
        }
    }

    public final void setText(String s)
    {
        text = s;
        if (Game.instance != null)
            Game.instance.handler.sendEmptyMessage(4);
    }

    public final void show(String initial, int maxLength, boolean multiLine, int x, int y, int width, int height)
    {
        // The limit is taken only when the keyboard becomes visible; repeated show calls while it
        // is visible update the geometry but keep the first maxLength.
        if (!visible)
        {
            visible = true;
            cancelled = false;
            this.maxLength = maxLength;
        }
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.multiLine = multiLine;
        if (Game.instance != null)
            Game.instance.handler.sendEmptyMessage(2);
        // setText sends message 4 after the show message 2. initialText becomes a copy of initial,
        // which back and search later report.
        setText(initial);
        initialText = new String(initial);
    }

    public final boolean isCancelled()
    {
        return cancelled;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final String getText()
    {
        return text;
    }

    /**
     * Unlike enter in onKeyEvent, this reports the text as it is, even if empty, and calls dismiss
     * before hiding the keyboard.
     */
    public final void submit()
    {
        dismiss();
        surfaceView.hideKeyboard();
        GameRenderer.onKeyboardFinish(text, 0);
    }
}
