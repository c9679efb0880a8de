/*
 * Pairs an EglCore with an EGLSurface; subclasses create the surface and pass both to the
 * constructor.
 */
package app.gl.surface;

import android.opengl.EGLSurface;

import app.gl.EglCore;

public abstract class EglSurfaceBase {

    public EglCore eglCore;

    public EGLSurface eglSurface;

    public EglSurfaceBase(EglCore eglCore, EGLSurface eglSurface) {
        this.eglCore = eglCore;
        this.eglSurface = eglSurface;
    }
}
