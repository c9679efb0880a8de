/*
 * Builds one tappable swatch by inflating the swatch layout into this frame, tinting its image
 * with a ColorSwatchDrawable and showing or hiding a checkmark. A click passes the colour given to
 * the constructor to the optional listener.
 */
package app.colorpicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvevel.vault.keepsafe.R;

public class ColorSwatchView extends FrameLayout 
	implements View.OnClickListener {

	public int color;
	public ImageView swatchImage;
	public ImageView checkmarkImage;
	public OnColorSelectedListener listener;
	
	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}
	
	public ColorSwatchView(Context context, int color, boolean selected, OnColorSelectedListener listener) {
		super(context);
		
		this.color = color;
		this.listener = listener;
		
		LayoutInflater
			.from(context)
			.inflate(R.layout.color_picker_swatch, this);
		
		swatchImage = (ImageView) findViewById(R.id.color_picker_swatch);
		checkmarkImage = (ImageView) findViewById(R.id.color_picker_checkmark);
		
		// Both calls use swatchImage and checkmarkImage, so they must follow the lookups above.
		setColor(color);
		setChecked(selected);
		setOnClickListener(this);
	}
	
	private void setChecked(boolean checked) {
		// GONE rather than INVISIBLE takes the checkmark out of the layout when the swatch is
		// unchecked.
		checkmarkImage.setVisibility(checked ? VISIBLE : GONE);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onColorSelected(color);
		}
	}
	
	/*
	* Colour the swatch drawable with the given color
	* 
	*/
	public void setColor(int color) {
		// Each call wraps the swatch resource in a new single-layer ColorSwatchDrawable; the tint
		// comes from that drawable's onStateChange, not from construction.
		Drawable[] layers =new Drawable[1];
		layers[0] = getContext().getResources().getDrawable(R.drawable.color_picker_swatch);
        swatchImage.setImageDrawable(new ColorSwatchDrawable(layers,color));
	}
	
}
