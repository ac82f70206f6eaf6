/*
 * Wraps Glide calls that put an image from a URL or a drawable resource into an ImageView, through
 * one shared instance. URL loads keep the downloaded source data on disk. The rounded variants
 * apply RoundedCornersTransformation with a radius given in dp. loadImage and
 * loadImageWithPlaceholder skip the request when the URL is null or empty, leaving whatever the
 * view already shows, while loadImageUrl and loadRoundedImage pass any URL straight to Glide.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Objects;

public final class ImageLoader {
    public static final ImageLoader instance=new ImageLoader();


    /**
     * 加载网络图片
     *
     * @param context   上下文
     * @param urlPath   图片路径
     * @param view      imageview
     */
    public final void loadImage(Context context, String urlPath, ImageView view) {
        // TextUtils.isEmpty treats null and empty alike, so neither reaches Glide and the view is
        // left untouched.
        if (!TextUtils.isEmpty(urlPath)) {
            RequestOptions options = new RequestOptions().placeholder(null);
            Objects.requireNonNull(context);
            // DiskCacheStrategy.DATA caches the fetched source bytes rather than the decoded or
            // resized results.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(urlPath)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            Objects.requireNonNull(view);
            requestBuilder.into(view);
        }
    }

    public final void loadImageWithPlaceholder(Context context, String urlPath, @DrawableRes Integer defaultImage, ImageView view) {
        if (!TextUtils.isEmpty(urlPath)) {
            // A null defaultImage is passed as 0, so the Integer is never unboxed while null.
            Glide.with(context)
                    .load(urlPath)
                    .placeholder(defaultImage == null ? 0 : defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(view);

        }
    }

    public final void loadImageUrl(Context context, String url, ImageView view) {
        RequestOptions options = new RequestOptions().placeholder(null);
        Glide.with(context)
                .load(url)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(view);
    }

    /**
     * 加载资源图片
     *
     * @param context             上下文
     * @param drawableOrMipMapRes 图片Id
     * @param view                .
     */
    public final void loadDrawableResource(Context context, int drawableOrMipMapRes, ImageView view) {
        Objects.requireNonNull(context);

        // Loads by resource id with Glide's default options; no cache strategy or transform is set
        // here.
        Glide.with(context)
                .load(drawableOrMipMapRes)
                .into(view);
    }

    /**
     * 加载圆角资源图片
     *
     * @param context   上下文
     * @param imgId     图片Id
     * @param view      ImageView
     * @param radius    圆角半径
     */
    public final void loadRoundedResource(Context context, Integer imgId, ImageView view, int radius) {
        // ALL keeps both the source and the transformed result on disk; the custom transform crops
        // around the centre itself.
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCornersTransformation(context, radius));
        Objects.requireNonNull(context);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(imgId)
                .apply(requestOptions);
        Objects.requireNonNull(view);
        requestBuilder.into(view);
    }
    /**
     * 加载网络图片
     */
    public final void loadRoundedImage(Context context, String url, ImageView view, int radius) {
        // The radius here is in dp; the transformation converts it to pixels when it is built.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCornersTransformation(context, radius));
        Objects.requireNonNull(context);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(url)
                .apply(options);
        Objects.requireNonNull(view);
        requestBuilder.into(view);
    }



}
