/*
 * Provides a layered drawable for a colour swatch that applies its stored colour as a SRC_ATOP
 * colour filter over its layers, and darkens that colour while the view is pressed or focused.
 */
package app.colorpicker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ColorSwatchDrawable extends LayerDrawable {
	
	public int color;
	
	public ColorSwatchDrawable(Drawable[] layers, int color) {
		super(layers);
		this.color = color;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	public boolean onStateChange(int[] state) {
		boolean pressedOrFocused = false;

		for (int currentState : state) {
			if (currentState == android.R.attr.state_pressed
					|| currentState == android.R.attr.state_focused) {
				pressedOrFocused = true;
				break;
			}
		}
		
		int tint = color;
		
		if (pressedOrFocused) {
			float[] hsv = new float[3];
			Color.colorToHSV(tint, hsv);
			// Scaling the HSV value by 0.7 darkens the colour without changing hue or saturation;
			// a value of 1.0 becomes 0.7.
			hsv[2] *= 0.7f;
			tint = Color.HSVToColor(hsv);
		}
		
		super.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
		
		return super.onStateChange(state);
	}
	
}
