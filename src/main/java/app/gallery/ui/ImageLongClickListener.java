/*
 * A long press on a grid cell toggles its selection through the holder and returns true, so the
 * press is consumed and no click follows.
 */
package app.gallery.ui;

import android.view.View;

public class ImageLongClickListener implements View.OnLongClickListener {
    public final ImageAdapter.ImageViewHolder holder;
    public final int position;

    public ImageLongClickListener(ImageAdapter adapter, ImageAdapter.ImageViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.toggleSelection(position);
        return true;
    }
}
