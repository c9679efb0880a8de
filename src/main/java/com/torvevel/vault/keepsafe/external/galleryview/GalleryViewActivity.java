/*
 * Shows a swipeable full-screen pager of media files whose paths arrive in the launching intent,
 * opening at a given index. Paths ending in .mp4, .avi or .mkv become video player pages, and
 * every other path is decoded as a bitmap and shown in a zoomable image view. The pager is built
 * only when write storage access is already held, or after the runtime request grants its first
 * permission. In callback mode 1 an action button hands the current path and index to a shared
 * listener, then drops that item from the same list the adapter reads. Swipes update the stored
 * index so the button always acts on the visible page.
 */
package com.torvevel.vault.keepsafe.external.galleryview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.gallery.core.callbacks.GalleryCallbacks;
import app.vault.callbacks.BaseLockActivity;

import cn.jzvd.JZVideoPlayerStandard;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.torvevel.vault.keepsafe.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class GalleryViewActivity extends BaseLockActivity{
    public ViewPager viewPager;
    public GalleryPagerAdapter pagerAdapter;
    /**
     * Shared by the action button and the adapter; removing an entry here changes what the pager
     * shows after the next data change notification.
     */
    public ArrayList<String> items=new ArrayList<String>();
    /**
     * Holds the starting index from the intent, then follows the selected page.
     */
    public int position=0;
    public ImageView closeButton;
    public ProgressBar progressBar;
    public int callbackMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this runs before the
        // layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(2011);
        }
        setContentView(R.layout.activity_gallery_view);
        Bundle extras=getIntent().getExtras();
        viewPager=(ViewPager)findViewById(R.id.pager);
        closeButton=(ImageView)findViewById(R.id.btn_close);
        progressBar=(ProgressBar)findViewById(R.id.galleryProgressBar);
        // Missing extras default to index 0 and mode 0, which hides the action button.
        position=extras.getInt("position",0);
        callbackMode=extras.getInt("callback",0);
        items=extras.getStringArrayList("items");
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("Close","Close clicked");
                finish();
            }
        });
        final ImageView actionButton=(ImageView)findViewById(R.id.btn_action);
        if (callbackMode==1) {
            actionButton.setOnClickListener(
                    v -> {
                        // The listener gets the path before it is removed, so it still sees the
                        // item that was on screen.
                        GalleryCallbacks.actionListener.onItemAction(items.get(position), position);
                        items.remove(position);
                        // No pager is built while storage access is refused.
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                        if (items.size()==0) {
                            actionButton.setVisibility(View.GONE);
                        }
                    });
        } else {
            actionButton.setVisibility(View.GONE);
        }
        // An empty list hides the button in every mode.
        if(items.size()==0)
        {
            actionButton.setVisibility(View.GONE);
        }
        // Below API 23 no runtime request is made, so a refused permission leaves the pager with
        // no adapter.
        int hasWriteStoragePermission = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {setupPager();}
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 111 is matched in the result handler below; read access is listed
                // first, so that grant alone decides whether the pager is built.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupPager();
        }
    }

    public void setupPager(){
        pagerAdapter = new GalleryPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side alive, so neighbouring images and players are not
        // rebuilt on short swipes.
        viewPager.setOffscreenPageLimit(3);
        // Set after the adapter so the index refers to loaded pages.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
                // The outer field is assigned explicitly because the parameter shadows it.
                GalleryViewActivity.this.position=position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }
    /**
     * Inner class so it can read the activity's current list and progress bar directly.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        public LayoutInflater layoutInflater;
        public Context mContext;
        @Override
        public int getItemPosition(Object object) {
            // no fixed position, so pages are re-created on every data change
            return -2;
        }
        public GalleryPagerAdapter(Context context) {
            mContext=context;
            layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View layout;
            // The page index is taken from the list as it is now, after any removals by the action
            // button.
            String filePath=items.get(position);
            // Without a dot the whole path is taken, so it loads as an image. A dot in a folder name
            // counts as well.
            String extension = filePath.substring(Math.max(0, filePath.lastIndexOf(".")));
            Log.e("Extension",extension);
            // Extension matching ignores case, so ".MP4" also gets the video layout.
            if(extension.equalsIgnoreCase(".mp4")||extension.equalsIgnoreCase(".avi")||extension.equalsIgnoreCase(".mkv")){
                layout = layoutInflater.inflate(R.layout.pager_video_item, container, false);
                container.addView(layout);
                final JZVideoPlayerStandard videoPlayer=(JZVideoPlayerStandard)layout.findViewById(R.id.videoplayer);
                // Each page is added to the container before its content loads, so the view is in
                // place when the asynchronous load finishes.
                videoPlayer.setUp(filePath, 1, "");
                // load the video file itself as the player's thumbnail
                RequestBuilder thumbnailRequest = Glide.with(mContext).asDrawable();
                thumbnailRequest.model = filePath;
                thumbnailRequest.isModelSet = true;
                thumbnailRequest.into(videoPlayer.thumbImageView);
            }
            else{
                layout = layoutInflater.inflate(R.layout.pager_gallery_item, container, false);
                container.addView(layout);
                final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) layout.findViewById(R.id.image);
                // The application context is used for the image request, while the video thumbnail
                // uses the activity.
                RequestBuilder requestBuilder = Glide.with(getApplicationContext()).asBitmap();
                requestBuilder.model = items.get(position);
                requestBuilder.isModelSet = true;
                requestBuilder.into(new CustomTarget() {
                    @Override
                    public void onResourceReady(Object result, Transition glideAnimation) {
                        Bitmap resource = (Bitmap) result;
                        // scale down so that neither side exceeds 4096 pixels
                        if (resource.getWidth() > 4096 || resource.getHeight() > 4096) {
                            if (resource.getWidth() > resource.getHeight()) {
                                float height = resource.getHeight();
                                resource = Bitmap.createScaledBitmap(
                                        resource, 4096, (int) (4096.0F / resource.getWidth() * height), true);
                            } else {
                                float width = resource.getWidth();
                                resource = Bitmap.createScaledBitmap(
                                        resource, (int) (4096.0F / resource.getHeight() * width), 4096, true);
                            }
                        }
                        imageView.setImage(ImageSource.bitmap(resource));
                    }
                });
            }
            // Hidden as soon as any page view is built; the image itself may still be loading.
            progressBar.setVisibility(View.INVISIBLE);

            return layout;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the page key.
            container.removeView((LinearLayout)object);
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the inflated layout itself, so identity comparison is enough.
            return view==(LinearLayout)object;
        }
    }
}
