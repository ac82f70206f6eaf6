/*
 * A Glide bitmap transformation that crops the source around its centre to the target aspect ratio
 * and draws it as a rounded rectangle, optionally squaring chosen corners. The constructor
 * converts a dp radius to pixels and keeps Glide's bitmap pool. transform scales that radius to
 * the cropped size, takes an output bitmap from the pool or allocates one, and paints the source
 * through a shader. Radius and the four corner flags feed the disk cache key, equals and hashCode
 * alike, so Glide can tell differently configured instances apart.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Objects;

public final class RoundedCornersTransformation implements Transformation<Bitmap> {
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius and corner flags are part of the disk cache key, so differently rounded results
        // are cached apart.
        Charset charset = Key.CHARSET;
        byte[] bytes = ("Build.ID" + radius + cornerTopLeft + cornerTopRight + cornerBottomLeft + cornerBottomRight).getBytes(charset);
        messageDigest.update(bytes);
    }

    public final BitmapPool bitmapPool;
    /**
     * Pixel radius at target size, set by the constructor; the corner flags start false and are
     * set directly on these public fields.
     */
    public float radius;
    public boolean cornerTopLeft;
    public boolean cornerTopRight;
    public boolean cornerBottomLeft;
    public boolean cornerBottomRight;

    public RoundedCornersTransformation(Context context, float radiusDp) {
        Objects.requireNonNull(context);
        bitmapPool = Glide.get(context).getBitmapPool();
        radius = AdConfig.INSTANCE.dpToPx(context, radiusDp);
    }
    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int finalWidth;
        int finalHeight;
        // Keeps the full source along the side that limits the crop and cuts the other side to the
        // target ratio. Example: source 1000x800 and target 300x200 give f = 0.667, width 1000 and
        // height 666, which fits under 800.
        if (outWidth > outHeight) {
            float f = (float) outHeight / (float) outWidth;
            finalWidth = source.getWidth();
            finalHeight = (int) ((float) source.getWidth() * f);
            // If the matching height exceeds the source, the height limits instead. Example:
            // source 1000x400 and target 300x200 give height 400 and width 400 * 1.5 = 600.
            if (finalHeight > source.getHeight()) {
                finalHeight = source.getHeight();
                finalWidth = (int) ((float) source.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            float f = (float) outWidth / (float) outHeight;
            finalHeight = source.getHeight();
            finalWidth = (int) ((float) source.getHeight() * f);
            if (finalWidth > source.getWidth()) {
                finalWidth = source.getWidth();
                finalHeight = (int) ((float) source.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            // Square targets take the source height for both sides.
            finalHeight = source.getHeight();
            finalWidth = finalHeight;
        }
        // scale the radius to the cropped bitmap; the field keeps its value for the next transform
        float radius = this.radius * ((float) finalHeight / (float) outHeight);

        // Reuses the bitmap that bitmapPool.get returns, if any; otherwise a new one is allocated.
        Bitmap outBitmap = bitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        }

        Objects.requireNonNull(outBitmap);
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Shifting the shader left and up by half the cut-off size centres the crop. The integer
        // division runs before the float conversion, so an odd difference loses its half pixel;
        // the 1000x800 case shifts by (800-666)/2 = 67.
        float deltaWidth = (source.getWidth() - finalWidth) / 2;
        float deltaHeight = (source.getHeight() - finalHeight) / 2;
        if (deltaWidth != 0f || deltaHeight != 0f) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-deltaWidth, -deltaHeight);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The canvas has the crop size, not the target size, which is why the radius was scaled
        // above.
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // 将四个角置为方形
        if (cornerTopLeft) {
            // These squares use the same shader, so they fill each corner with image pixels rather
            // than a flat colour.
            canvas.drawRect(0f, 0f, radius, radius, paint);
        }
        if (cornerTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0f, canvas.getWidth(), radius, paint);
        }
        if (cornerBottomLeft) {
            canvas.drawRect(0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (cornerBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Wrapping the bitmap with the pool lets Glide return it to the pool once the resource is
        // released.
        BitmapResource result = BitmapResource.obtain(outBitmap, bitmapPool);
        Objects.requireNonNull(result);

        return  result;
    }

    @Override
    public boolean equals(Object o) {
        // Instances compare equal only with the same radius and corners, and hashCode follows them.
        if (!(o instanceof RoundedCornersTransformation)) return false;
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return radius == other.radius && cornerTopLeft == other.cornerTopLeft && cornerTopRight == other.cornerTopRight
                && cornerBottomLeft == other.cornerBottomLeft && cornerBottomRight == other.cornerBottomRight;
    }

    @Override
    public int hashCode() {
        return Objects.hash(-1366059845, radius, cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight);
    }
}
