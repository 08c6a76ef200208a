/*
 * Shows a chat image full screen. onLoading reads the image URI string from the image extra, wraps
 * the ImageView in a PhotoViewAttacher and asks the inherited showImage to load it with
 * imageLoadingListener. The listener drives the progress bar, shows a toast on failure and
 * refreshes the attacher when loading ends, and a tap on the photo closes the screen.
 */
package com.quanenix.info.rong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quanenix.info.R;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.ctrl.ToastUtils;
import com.quanenix.info.ctrl.photoview.PhotoViewAttacher;
import com.welsatro.andbase.imageloader.core.assist.FailReason;
import com.welsatro.andbase.imageloader.core.assist.SimpleImageLoadingListener;

public class RongPhotoActivity extends SwipeBackActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_photo_view;
    }
    /**
     * This holds the URI text sent by RongCloudEvent.onMessageClick, which may be a remote or a
     * local URI.
     */
    String imageUrl;

    PhotoViewAttacher mAttacher;

    private ImageView bigImageView;

    private ProgressBar progressBar;

    @Override
    protected void onLoading(Bundle savedInstanceState) {
        final Intent intent = this.getIntent();

        imageUrl = intent.getStringExtra("image");

        //设置导航栏
        LegalNavigationBar mNavigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
        mNavigationBar.setTitleText(R.string.title_photo_view);
        mNavigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
                LegalNavigationBar.ControlType.BACK_BUTTON);
        bigImageView = (ImageView) findViewById(R.id.bigImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The attacher is created before showImage so the completion and cancel callbacks can call
        // update on it.
        mAttacher = new PhotoViewAttacher(bigImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                RongPhotoActivity.this.finish();
            }
        });
        RongPhotoActivity.this.showImage(bigImageView, imageUrl, imageLoadingListener);

    }

    /**
     * This field is initialised when the activity object is built, before onLoading runs, so it is
     * not null when passed to showImage.
     */
    private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Each failure type maps to a short Chinese toast text, and the progress bar is hidden
            // after the toast whatever the type.
            switch (failReason.getType()) {
                case NETWORK_DENIED:

                    message = "网络有问题，无法下载";
                    break;
                case IO_ERROR:
                    message = "下载错误";
                    break;
                case OUT_OF_MEMORY:
                    message = "图片太大无法显示";
                    break;
                case UNKNOWN:
                    message = "未知的错误";
                    break;
                case DECODING_ERROR:
                    message = "图片无法显示";
                    break;

            }

            ToastUtils.showShort(message);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progressBar.setVisibility(View.GONE);
            // update lets the attacher take account of the bitmap just placed in the view.
            mAttacher.update();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            progressBar.setVisibility(View.GONE);
            mAttacher.update();
        }
    };

}
