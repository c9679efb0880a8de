/*
 * Lists intruder photos, given as file paths, as cards showing the file's last-modified date, an
 * app name taken from the file name and the picture. A tap opens the photo in a viewer through
 * IntruderPhotoClickListener. A long press offers deletion through FileDeleteListener, which
 * removes the path from this adapter's shared paths list.
 */
package app.gallery.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvevel.vault.keepsafe.R;

import com.bumptech.glide.Glide;

import app.backup.VaultUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IntruderPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's list, which is shared with the caller and changed by
     * FileDeleteListener.
     */
    public List<String> paths = new ArrayList<String>();
    public Context context;

    public IntruderPhotoAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.displaypicture_card_view, parent, false);
        return new IntruderViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        IntruderViewHolder myholder = (IntruderViewHolder) holder;
        File intruderFile = new File(paths.get(position));
        // File.lastModified returns 0 for a missing file, which shows the epoch date.
        Date date = new Date(intruderFile.lastModified());

        myholder.dateText.setText("At:" + VaultUtils.formatDate(date));
        String fileName = intruderFile.getName();
        // The app name is the text before the first "_": "Camera_1.jpg" gives "Camera"; a name
        // without "_" makes indexOf return -1 and substring throw.
        String appName = fileName.substring(0, fileName.indexOf("_"));
        myholder.appName.setText(context.getString(R.string.tried_to_access) + appName);
        // A downsampled bitmap is first decoded on this thread, then Glide loads the same path
        // into the same view.
        setPicFromPath(paths.get(position), myholder.picture);
        Glide.with(context).load(paths.get(position)).into(myholder.picture);
        myholder.cardLayout.setOnClickListener(new IntruderPhotoClickListener(this,intruderFile));
        myholder.cardLayout.setOnLongClickListener(new FileDeleteListener(this,position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class IntruderViewHolder extends RecyclerView.ViewHolder {

        public TextView appName;
        public ImageView picture;
        public TextView dateText;
        public RelativeLayout cardLayout;

        public IntruderViewHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.gridItemAppName);
            picture = itemView.findViewById(R.id.gridItemPicture);
            dateText = itemView.findViewById(R.id.gridItemDate);
            cardLayout = itemView.findViewById(R.id.card_view_layout);

        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes a bitmap
     * scaled down by the chosen sample size.
     */
    private void setPicFromPath(String path, ImageView imageView) {

        // Read the dimensions of the image without decoding it
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, bmOptions);
        int photoHeight = bmOptions.outHeight;
        int photoWidth = bmOptions.outWidth;

        // Determine how much to scale down the image
        int scaleFactor = 1;
        // Landscape images divide the height by 450, others the width by 400: a 3000x4000 portrait
        // gives round(3000/400) = round(7.5) = 8, and a 4000x3000 landscape gives round(3000/450)
        // = round(6.67) = 7.
        if (photoHeight > 450 || photoWidth > 400) {
            if (photoWidth > photoHeight) {
                scaleFactor = Math.round((float) photoHeight / (float) 450);
            } else {
                scaleFactor = Math.round((float) photoWidth / (float) 400);
            }
        }

        // Decode the image file with the computed sample size
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        imageView.setImageBitmap(bitmap);
    }
}
