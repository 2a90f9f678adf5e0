/*
 * Declares hooks for building and tearing down an EGL window surface; createSurface receives the
 * native window as a plain Object, and destroySurface releases on the same display the surface
 * that createSurface returned.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public abstract interface EGLWindowSurfaceFactory
{
  public abstract EGLSurface createSurface(EGL10 paramEGL10, EGLDisplay paramEGLDisplay, EGLConfig paramEGLConfig, Object paramObject);

  public abstract void destroySurface(EGL10 paramEGL10, EGLDisplay paramEGLDisplay, EGLSurface paramEGLSurface);
}
