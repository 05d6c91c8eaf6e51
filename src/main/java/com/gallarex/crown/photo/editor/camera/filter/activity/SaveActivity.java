package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.app.CalledClass;

/**
 * Shows the picture just saved to the gallery and may ask for a rating.
 */
public class SaveActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "path";
    /**
     * Set by the rating dialog's listener in CalledClass.
     */
    public static int rate_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        ImageView ivSaved = findViewById(R.id.iv_saved);
        ivSaved.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_PATH)));
        CalledClass.RateUs(this);
    }
}
