/*
 * GL surface that drives GameRenderer and also takes text input for the engine. showKeyboard and
 * hideKeyboard go through the input method service. While Keyboard is visible, every key-down goes
 * to it instead of the default handling.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

/**
 * The engine's surface; it also takes the keys typed while the text input is shown.
 */
public class GameGLSurfaceView extends GLSurfaceView {
	public Keyboard keyboard;

	public GameGLSurfaceView(Context context) {
		super(context);
		setRenderer(new GameRenderer());
		// Focusable in touch mode so requestFocus in showKeyboard can succeed and key events reach
		// onKeyDown.
		setFocusableInTouchMode(true);
		keyboard = new Keyboard(context, this);
	}

	public void showKeyboard() {
		requestFocus();
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
	}

	public void hideKeyboard() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so enter and back are not passed on while the keyboard
		// is shown; GameServicesTest shows both of them ending input.
		if (keyboard.isVisible()) {
			keyboard.onKeyEvent(event.getUnicodeChar(), keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
