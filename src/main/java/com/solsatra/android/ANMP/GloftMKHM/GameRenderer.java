/*
 * Forwards GLSurfaceView's renderer callbacks straight to native code on the GL thread. nativeInit
 * runs when the surface is created, nativeResize gets the new pixel size, and nativeRender runs
 * once per frame.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the surface's life to the native engine.
 */
public class GameRenderer implements GLSurfaceView.Renderer {

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Can run more than once, each time the surface and its GL context are created again.
		nativeInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeRender();
	}

	private static native void nativeInit();

	private static native void nativeResize(int width, int height);

	private static native void nativeRender();

	/**
	 * Receives the finished text from Keyboard; GameServicesTest expects flag 0 on enter, on back
	 * and on submit.
	 */
	public static native void onKeyboardFinish(String text, int flag);
}
