/*
 * A JzvdStd player that keeps all of the base behaviour and only supplies its own layout resource
 * through getLayoutId().
 */
package com.bravario.yunclassroom.view.MediaPlayer;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import com.bravario.yunclassroom.R;

public class ResourceJzvdVideoPlayer extends JzvdStd{
    
    public ResourceJzvdVideoPlayer(Context context) {
        super(context);
    }

    public ResourceJzvdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.resource_jzvd_video_player_layout;
    }
}
