package com.ky.shanbei.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The game video player on the detail screen (vv_video): a JiaoZi standard player, set up with
 * the video url and its poster image.
 */
public class CustomVideo extends JzvdStd {

    public CustomVideo(Context context) {
        super(context);
    }

    public CustomVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
