/*
 * Wraps an Android Surface in an EGL window surface built from the core's display and config. The
 * surface is made in a static helper because super() must run first and needs the finished
 * EGLSurface.
 */
package app.gl.surface;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

import app.gl.EglCore;
import app.gl.GlUtil;

public class WindowEglSurface extends EglSurfaceBase
{

    /**
     * Only stored here; no code below reads it.
     */
    public boolean releaseSurface;

    public Surface surface;

    public WindowEglSurface(EglCore eglCore, Surface surface, boolean releaseSurface)
    {
        super(eglCore, createWindowSurface(eglCore, surface));
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    private static EGLSurface createWindowSurface(EglCore eglCore, Surface surface)
    {
        // The attribute list holds only EGL_NONE, so the window surface gets default attributes.
        EGLSurface windowSurface = EGL14.eglCreateWindowSurface(eglCore.eglDisplay, eglCore.eglConfig, surface, new int[] {EGL14.EGL_NONE}, 0);
        GlUtil.checkEglError("eglCreateWindowSurface");
        // checkEglError runs first, so any EGL error is reported before the null check; a null
        // result still throws.
        if (windowSurface == null) {
            throw new RuntimeException("surface was null");
        } else {
            return windowSurface;
        }
    }
}
