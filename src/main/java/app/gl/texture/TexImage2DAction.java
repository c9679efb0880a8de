/*
 * Sets up storage and parameters for the texture currently bound to its texture's target, so the
 * caller must bind it first, as GlTexture does.
 */
package app.gl.texture;

import android.opengl.GLES20;

import app.gl.GlUtil;

import j.Unit;
import j.q.b.Function0;
import j.q.c.Lambda;

public final class TexImage2DAction extends Lambda implements Function0 {

    public final GlTexture texture;

    public final Integer width;

    public final Integer height;

    public final Integer format;

    public TexImage2DAction(GlTexture texture, Integer width, Integer height, Integer format) {
        super(0);
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    @Override
    public Object invoke() {
        // Storage is allocated only when width, height and format are all non-null; otherwise only
        // the parameters are set.
        if (this.width != null && this.height != null) {
            Integer format = this.format;
            if (format != null) {
                // Level 0, border 0 and null pixel data reserve storage without filling it; format
                // serves as both the internal and the pixel format.
                GLES20.glTexImage2D(this.texture.textureTarget, 0, format, this.width, this.height, 0, this.format, 5121, null);
            }
        }
        GLES20.glTexParameterf(texture.textureTarget, 10241, 9728.0f);
        GLES20.glTexParameterf(texture.textureTarget, 10240, 9729.0f);
        GLES20.glTexParameteri(texture.textureTarget, 10242, 33071);
        GLES20.glTexParameteri(texture.textureTarget, 10243, 33071);
        GlUtil.checkGlError("glTexParameter");
        // invoke must return a value, so it returns Unit.INSTANCE.
        return Unit.INSTANCE;
    }
}
