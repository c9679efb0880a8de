/*
 * Opens the tapped intruder photo in VideoDisplayActivity, passing its absolute path, a fixed
 * "image/jpeg" MIME type and a flag marking it as a temporary album item.
 */
package app.gallery.ui;

import android.content.Intent;
import android.view.View;

import com.torvevel.vault.keepsafe.VideoDisplayActivity;

import java.io.File;

public class IntruderPhotoClickListener implements View.OnClickListener {
    public final IntruderPhotoAdapter adapter;

    /**
     * The photo file is captured when the card is bound.
     */
    public final File file;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, VideoDisplayActivity.class);
        intent.putExtra("image_video_view_url", file.getAbsolutePath());
        intent.putExtra("mime_type", "image/jpeg");
        intent.putExtra("is_temp_album", true);
        adapter.context.startActivity(intent);
    }

    public IntruderPhotoClickListener(IntruderPhotoAdapter adapter, File photoFile) {
        this.adapter = adapter;
        this.file = photoFile;
    }
}
