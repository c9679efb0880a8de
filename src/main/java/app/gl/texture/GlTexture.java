/*
 * Holds a GL texture name with its texture unit and target. The texture either adopts an existing
 * id or generates a new one. A new texture is bound, given default parameters by TexImage2DAction,
 * and unbound again. Callers use bind and unbind to bracket any GL calls that act on the texture.
 */
package app.gl.texture;

import android.opengl.GLES20;

import app.gl.GlBindable;
import app.gl.GlUtil;

public final class GlTexture implements GlBindable
{
    public final int textureId;

    public final int textureTarget;

    public final int textureUnit;

    /*
    A null textureId generates a new texture and applies the default texture parameters to it
     */
    public GlTexture(int textureUnit, int textureTarget, Integer textureId) {
        this.textureUnit = textureUnit;
        this.textureTarget = textureTarget;
        int id;
        if (textureId != null) {
            id = textureId.intValue();
        } else {
            int[] params = new int[1];
            GLES20.glGenTextures(1, params, 0);
            GlUtil.checkGlError("glGenTextures");
            id = params[0];
        }

        this.textureId = id;
        // Only newly generated textures get the defaults; an adopted id keeps its current
        // parameters.
        if (textureId == null) {
            TexImage2DAction action = new TexImage2DAction(this, null, null, null);
            // The binding must come first, because the parameter calls in invoke act on whatever
            // texture is bound to the target.
            bind();
            action.invoke();
            unbind();
        }
    }

    /*
    Bits of defaultMask select the defaults: GL_TEXTURE0 as unit,
    GL_TEXTURE_EXTERNAL_OES as target and a newly generated texture
     */
    public GlTexture(int textureUnit, int textureTarget, Integer textureId, int defaultMask) {
        // For example, mask 6 sets bits 2 and 4, so the given unit is kept, the target becomes
        // GL_TEXTURE_EXTERNAL_OES and a new texture is generated.
        this((defaultMask & 1) != 0 ? 33984 : textureUnit, (defaultMask & 2) != 0 ? 36197 : textureTarget, (defaultMask & 4) != 0 ? null : textureId);
    }


    public void bind()
    {
        GLES20.glActiveTexture(textureUnit);
        GLES20.glBindTexture(textureTarget, textureId);
        GlUtil.checkGlError("bind");
    }

    public void unbind()
    {
        GLES20.glBindTexture(textureTarget, 0);
        // This resets the active unit to GL_TEXTURE0, the same unit bit 1 of the mask selects, not
        // to the unit that was active before bind.
        GLES20.glActiveTexture(33984);
        GlUtil.checkGlError("unbind");
    }
}
