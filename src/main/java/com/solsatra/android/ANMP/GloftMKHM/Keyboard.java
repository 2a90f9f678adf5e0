package com.solsatra.android.ANMP.GloftMKHM;

import android.content.Context;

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
        maxLength = 250;
        y = 0;
        x = 0;
        height = 50;
        width = 100;
        ALLOWED_BYTES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz 1234567890.#$&*_-+/\\|".getBytes();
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

    public final void onKeyEvent(int i, int j)
    {
        // enter, back, menu and search end the input; menu is ignored
        if (j == 66 || j == 4 || j == 82 || j == 84)
        {
            if (j != 82)
            {
                boolean flag;
                if (j != 66)
                    flag = true;
                else
                    flag = false;
                cancelled = flag;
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
                dismiss();
            }
        } else
        {
            // delete removes the last character
            if (j == 67)
            {
                if (text.length() > 0)
                {
                    String s = text;
                    int k = -1 + text.length();
                    text = s.substring(0, k);
                }
                return;
            }
            if (text.length() < maxLength && ALLOWED_CHARS.indexOf((char) i) >= 0)
                text = text + (char) i;
        }
    }

    public final void setText(String s)
    {
        text = s;
        if (Game.instance != null)
            Game.instance.handler.sendEmptyMessage(4);
    }

    public final void show(String s, int i, boolean flag, int j, int k, int l, int i1)
    {
        if (!visible)
        {
            visible = true;
            cancelled = false;
            maxLength = i;
        }
        x = j;
        y = k;
        width = l;
        height = i1;
        multiLine = flag;
        if (Game.instance != null)
            Game.instance.handler.sendEmptyMessage(2);
        setText(s);
        initialText = new String(s);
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

    public final void submit()
    {
        dismiss();
        surfaceView.hideKeyboard();
        GameRenderer.onKeyboardFinish(text, 0);
    }
}
