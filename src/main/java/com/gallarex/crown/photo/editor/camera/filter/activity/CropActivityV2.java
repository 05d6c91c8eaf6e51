/*
 * Shows the image named by the launching intent's "imageuri" extra in a crop view, lets the user
 * choose a free or fixed aspect ratio, and hands the cropped bitmap to EditActivity. onCreate
 * binds views through initCrop, wires the ratio, save and close listeners, then loads the image
 * synchronously and passes it to setCropLayout. setCropLayout waits for layout, then scales the
 * bitmap to fit the container. A file at the given path is deleted once loading is done.
 */
package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.app.Ads;
import com.gallarex.crown.photo.editor.camera.filter.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CropActivityV2 extends AppCompatActivity {

    /**
     * Full-size loaded image; the crop view is only ever given a scaled copy of it.
     */
    Bitmap origBitmap;
    Button btnSave;
    RelativeLayout main_layout;
    RelativeLayout rl_cropper_layout;
    RelativeLayout rl_cropresize;
    CropImageView iv_cropimage;
    ImageView btnClose;
    private RelativeLayout ratio_free, ratio_1_1, ratio_3_2, ratio_16_9, ratio_9_16;
    private ImageLoader imageLoader;
    public DisplayImageOptions options = Constants.options;
    private Ads ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_v2);

        // Views must be bound before the listeners below are attached to them.
        initCrop();
        ads=new Ads(getApplicationContext());
        // The shared ImageLoader singleton must be initialised before the loadImageSync calls
        // further down.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));



        cropListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fixed ratio is switched on first, so every ratio button keeps it on and only the
                // free case turns it back off.
                iv_cropimage.setFixedAspectRatio(true);

                switch (view.getId()) {
                    case R.id.rl_ratio_free:
                        iv_cropimage.setFixedAspectRatio(false);
                        break;
                    case R.id.rl_ration_1_1:
                        iv_cropimage.setFixedAspectRatio(true);
                        iv_cropimage.setAspectRatio(1, 1);
                        break;
                    case R.id.rl_ration_3_2:
                        iv_cropimage.setAspectRatio(3, 2);
                        break;
                    case R.id.rl_ration_16_9:
                        iv_cropimage.setAspectRatio(16, 9);
                        break;
                    case R.id.rl_ration_9_16:
                        iv_cropimage.setAspectRatio(9, 16);
                        break;
                    default:
                }

            }
        };


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cropped image there is nothing to edit, so the screen just closes.
                if (iv_cropimage.getCroppedImage() == null) {
                    finish();
                    return;
                }

                // The crop goes to the editor through a static setter on BaseActivity, not the
                // intent; an IllegalArgumentException closes the screen without opening the
                // editor.
                try {
                BaseActivity.setFinalCropedImage(iv_cropimage.getCroppedImage());
                } catch (IllegalArgumentException e) {
                    finish();
                    return;
                }

                Intent intent = new Intent(CropActivityV2.this, EditActivity.class);
                // Ads was built from the application context, and starting an activity from a
                // non-activity context needs this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The editor intent goes to the ads helper rather than to startActivity, and this
                // screen finishes right after.
                ads.showInterstitial(intent);
                finish();
            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // One shared listener serves all five ratio buttons and tells them apart by view id.
        ratio_free.setOnClickListener(cropListener);
        ratio_1_1.setOnClickListener(cropListener);
        ratio_3_2.setOnClickListener(cropListener);
        ratio_16_9.setOnClickListener(cropListener);
        ratio_9_16.setOnClickListener(cropListener);



        // The launching screen must supply this extra, because contains is called on it directly.
        String imageUri=getIntent().getStringExtra("imageuri");

        if(imageUri.contains("content")){
            origBitmap = imageLoader.loadImageSync(imageUri, options);
        }else {
            origBitmap = imageLoader.loadImageSync("file://" + imageUri, options);
        }
        // If loading returned null, setCropLayout does nothing and the crop view stays empty.
        setCropLayout(origBitmap);

         // A content URI string normally names no existing file, so only plain paths are deleted
         // here.
         File file=new File(imageUri);
         if(file.exists()){

             if(file.delete()){
                 Log.i("delete_file_camera","deleted");
             }else
                 Log.i("delete_file_camera","not deleted");
         }

    }

    private void setCropLayout(final Bitmap bitmap) {

        if (bitmap != null) {


            // Posting defers the sizing until main_layout has been measured, since its width and
            // height are still zero during onCreate.
            main_layout.post(new Runnable() {
                @Override
                public void run() {

                    float ratio_ori = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                    float ratio_layout = main_layout.getWidth() * 1.0f / main_layout.getHeight();

                    int crop_image_render_height;
                    int crop_image_render_width;

                    // A container proportionally wider than the image fits the image to the
                    // container's height and derives the width, keeping the image's aspect ratio.
                    if (ratio_layout > ratio_ori) {
                        crop_image_render_height = main_layout.getHeight();

                        if(crop_image_render_height==0 || bitmap.getHeight()==0 || bitmap.getWidth()==0)
                            finish();

                        // Integer math multiplies before dividing, e.g. a 4000x3000 image in a
                        // 2000x1000 container gives height 1000 and width 1000*4000/3000 = 1333.
                        crop_image_render_width = crop_image_render_height * bitmap.getWidth() / bitmap.getHeight();

                    } else {

                        crop_image_render_width = main_layout.getWidth();
                        if(crop_image_render_width==0 || bitmap.getHeight()==0 || bitmap.getWidth()==0)
                            finish();

                        // e.g. a 4000x3000 image in a 1080x1500 container (ratio 0.72 below 1.33)
                        // gives width 1080 and height 1080*3000/4000 = 810.
                        crop_image_render_height = crop_image_render_width * bitmap.getHeight() / bitmap.getWidth();
                    }



                    Bitmap scaledBitmap = null;
                    if (crop_image_render_width > 0 && crop_image_render_height > 0) {
                        // The crop view receives only this scaled copy, so crops are taken from
                        // display-size pixels.
                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, crop_image_render_width, crop_image_render_height, false);
                    }else finish();


                    // The container takes the scaled bitmap's size and is centred, so the crop
                    // frame covers only the image.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(crop_image_render_width, crop_image_render_height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rl_cropresize.setLayoutParams(params);


                    iv_cropimage.setImageBitmap(scaledBitmap);
                    // The cropper layer is shown and raised above its siblings only once an image
                    // is in place.
                    rl_cropper_layout.setVisibility(View.VISIBLE);
                    rl_cropper_layout.bringToFront();

                }
            });
        }
    }

    /**
     * Built in onCreate and shared by all ratio buttons.
     */
    View.OnClickListener cropListener;


    /**
     * Fetches the ImageLoader singleton and looks up every view this screen uses; onCreate calls
     * it before any listener is set.
     */
    public void initCrop() {
        imageLoader = ImageLoader.getInstance();
        iv_cropimage = findViewById(R.id.iv_cropview);
        main_layout = findViewById(R.id.main_layout);
        rl_cropper_layout = findViewById(R.id.rl_cropper_layout);
        btnClose = findViewById(R.id.closeBtn);
        btnSave = findViewById(R.id.saveBtn);
        ratio_free = findViewById(R.id.rl_ratio_free);
        ratio_1_1 = findViewById(R.id.rl_ration_1_1);
        ratio_3_2 = findViewById(R.id.rl_ration_3_2);
        ratio_16_9 = findViewById(R.id.rl_ration_16_9);
        ratio_9_16 = findViewById(R.id.rl_ration_9_16);
        rl_cropresize = findViewById(R.id.rl_cropresize);

    }

    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap into the shared MediaStore images collection with the title "Title",
        // and the returned string is parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

}
