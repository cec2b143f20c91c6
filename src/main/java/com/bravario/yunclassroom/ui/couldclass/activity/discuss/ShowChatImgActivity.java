/*
 * Full-screen viewer for a chat image, working either as a send preview or as a plain viewer. The
 * "isPreview" extra picks the mode. In preview the title and bottom bars start visible and tapping
 * the photo toggles them; otherwise the bars start hidden and a tap closes the screen. The send
 * button returns the path with RESULT_OK. The image is loaded from the local file when it exists,
 * else from the server by appending the path to a fixed host, and finish is overridden so every
 * close plays the zoom-out animation.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.io.File;

public class ShowChatImgActivity extends AppCompatActivity {
   /**
    * Tracks bar visibility in preview mode; starts false to match the bars being visible at
    * launch.
    */
   private  boolean barsHidden=false;
    private PhotoView photoView;
    private String imagePath;
    private   Button sendButton;

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_chat_image);
        initViews();
    }

    private void initViews() {
        imagePath=getIntent().getStringExtra("imagePath");
        // The "imagePath" extra is required, since new File(null) throws NullPointerException.
        File file = new File(imagePath);
        final boolean isPreview=getIntent().getBooleanExtra("isPreview",false);
        final RelativeLayout titleLayout= (RelativeLayout) findViewById(R.id.rl_title);
        ImageView backImage= (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final RelativeLayout bottomLayout= (RelativeLayout) findViewById(R.id.rl_bottom_layout);
        sendButton= (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("path",imagePath);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // INVISIBLE rather than GONE keeps the bars' layout space, so the photo area does not
        // shift when they are toggled.
        if(!isPreview)
        {
            bottomLayout.setVisibility(View.INVISIBLE);
            titleLayout.setVisibility(View.INVISIBLE);
        }
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPreview)
                {
                    if(barsHidden)
                    {
                        barsHidden=false;
                        bottomLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        barsHidden=true;
                        bottomLayout.setVisibility(View.INVISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    finish();
                }
            }
        });
        // Receives the decoded bitmap from ImageLoader and puts it into the PhotoView, for both
        // the file and the URL path.
        com.bumptech.glide.request.target.SimpleTarget target1= new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                photoView.setImageBitmap(resource);
            }
        };
        // A path that does not exist on this device is treated as a path relative to the server.
        if(file.exists()) {
            ImageLoader.getInstance().loadBitmapFromFile(this, file, target1);
        }
        else{
            ImageLoader.getInstance().loadBitmapFromUrl(this, "http://www.cloudclass.example" + imagePath, target1);
        }

    }

    @Override
    public void finish() {
        // overridePendingTransition must follow the finish call to take effect; 0 means no enter
        // animation for the screen below, and zoom_out plays as this screen closes.
        super.finish();
        //实现放大缩小动画
        overridePendingTransition(0, R.anim.zoom_out);
    }
}
