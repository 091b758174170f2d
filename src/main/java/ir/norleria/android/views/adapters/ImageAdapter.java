/*
 * Holds one AdItem and renders it into a row whose views the binders assign. The constructor
 * caches the item's status hash code, and onResolved uses that number to pick the state: indicator
 * hidden, loading animation shown, or image dimmed. onResolved also loads the picture through
 * Glide or from an in-memory bitmap and fills the label. onClick opens DetailActivity only for one
 * status value, and onLongClick runs a caller-supplied Runnable once any status is set. Two bitmap
 * helpers adjust contrast and convert to greyscale pixel by pixel.
 */
package ir.norleria.android.views.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import com.airbnb.lottie.LottieAnimationView;
import com.mindorks.placeholderview.annotations.Layout;

import app.model.AdItem;
import app.common.ui.MediaUtils;
import app.common.ui.ValidationUtils;

import ir.norleria.android.R;
import ir.norleria.android.views.activities.DetailActivity;

/**
 * Row holder for one AdItem; the public view fields are filled by the generated binders before
 * onResolved runs and are cleared again on unbind.
 */
@Layout(R.layout.image_list_item)
public class ImageAdapter {

    /**
     * Public so the binders can assign them; they are null before bindViews and after a nullable
     * unbind.
     */
    public CardView lytRoot;
    public ImageView imageView;
    public TextView txtDate;
    public LottieAnimationView lottieLoading;

    private Context context;
    private AdItem image;
    /**
     * Null until setLongClickRunnable is called, and while it is null long presses do nothing.
     */
    private Runnable longClickRunnable;

    public ImageAdapter(Context context, AdItem image) {
        this.context = context;
        this.image = image;
        // The hash is only written when a status exists; otherwise the item keeps whatever hash it
        // already carried.
        if (image.getStatus() != null) {
            this.image.setHash(image.getStatus().hashCode());
        }
    }

    public void onResolved() {
        // Returns before touching any view, so the row keeps its previous content.
        if (image == null) {
            return;
        }

        // Set up image
        if (!ValidationUtils.isEmptyString(image.getUrl())) {
            // The URL takes precedence over the bitmap; Glide shows the placeholder while loading
            // and image_404 if loading fails.
            Glide.with(context).load(image.getUrl())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.image_404)
                    .into(imageView);

        } else if (image.getImage() != null) {
            imageView.setImageBitmap(image.getImage());
        }

        // Set up date
        if (!ValidationUtils.isEmptyString(image.getUuid())) {
            // A uuid replaces the formatted creation date; with both empty the label text is left
            // as it was.
            txtDate.setText(image.getUuid());

        } else if (!ValidationUtils.isEmptyString(image.getCreatedAt())) {
            txtDate.setText(MediaUtils.formatIsoDate(image.getCreatedAt()));
        }

        // Set up indicator state
        // 0 while no status is set; 1231 / 1237 are the hash codes of Boolean.TRUE / Boolean.FALSE
        switch (image.getHash()) {
            // There is no default branch, so any other hash leaves the indicator and alpha
            // unchanged.
            case 1231:
                lottieLoading.setVisibility(android.view.View.GONE);
                lottieLoading.cancelAnimation();
                break;
            case 0:
                lottieLoading.setVisibility(android.view.View.VISIBLE);
                lottieLoading.playAnimation();
                break;
            // Dims the image only; the loading animation keeps whatever state it had.
            case 1237:
                imageView.setAlpha(0.5f);
                break;
        }
    }

    public void setLongClickRunnable(Runnable longClickRunnable) {
        this.longClickRunnable = longClickRunnable;
    }

    public void onClick() {
        // All four conditions must hold; the scale-up transition starts from lytRoot, with its
        // scroll offsets as the start point and its measured size.
        if (image != null
                && image.getHash() == 1231
                && !ValidationUtils.isEmptyString(image.getText())
                && !ValidationUtils.isEmptyString(image.getUrl())) {
            ActivityOptions options =
                    ActivityOptions.makeScaleUpAnimation(lytRoot, lytRoot.getScrollX(), lytRoot.getScrollY(),
                            lytRoot.getMeasuredWidth(), lytRoot.getMeasuredHeight());
            context.startActivity(DetailActivity.createIntent(context, image), options.toBundle());
        }
    }

    public void onLongClick() {
        // Unlike onClick, any set status qualifies, including 1237.
        if (image != null
                && image.getHash() != 0
                && longClickRunnable != null) {
            longClickRunnable.run();
        }
    }


    /**
     * Scales each channel's distance from mid-grey by ((100 + value) / 100)^2 and clamps the
     * result to 0..255, keeping alpha. With value 50 the factor is 2.25, so red 200 becomes
     * ((200/255 - 0.5) * 2.25 + 0.5) * 255 = 290, which is clamped to 255. Value -100 gives factor
     * 0, so every channel becomes 127.
     */
    private Bitmap adjustedContrast(Bitmap src, double value) {
        // image size
        int width = src.getWidth();
        int height = src.getHeight();
        // create output bitmap
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
        // color information
        int A, R, G, B;
        int pixel;

        // get contrast value
        double contrast = Math.pow((100 + value) / 100, 2);

        double TOTAL_NUMBER_COLOR_LEVELS = 255.0;


        Canvas c = new Canvas();
        c.setBitmap(bmOut);
        Paint paint = new Paint(Color.BLACK);
        // This copy is fully overwritten, since the loop below sets every pixel of bmOut.
        c.drawBitmap(src, 0, 0, paint);
        // apply filter contrast for every channel R, G, B
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {

                // get pixel color
                pixel = src.getPixel(x, y);
                A = Color.alpha(pixel);
                // apply filter contrast for every channel R, G, B
                R = Color.red(pixel);
                R = (int) (((((R / TOTAL_NUMBER_COLOR_LEVELS) - 0.5) * contrast) + 0.5) * TOTAL_NUMBER_COLOR_LEVELS);
                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }

                G = Color.green(pixel);
                G = (int) (((((G / TOTAL_NUMBER_COLOR_LEVELS) - 0.5) * contrast) + 0.5) * TOTAL_NUMBER_COLOR_LEVELS);
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }

                B = Color.blue(pixel);
                B = (int) (((((B / TOTAL_NUMBER_COLOR_LEVELS) - 0.5) * contrast) + 0.5) * TOTAL_NUMBER_COLOR_LEVELS);
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }
                // set new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        // return final image
        return bmOut;
    }


    /**
     * Replaces R, G and B with 0.299R + 0.587G + 0.114B and keeps alpha. The weights sum to 1, so
     * the result stays within 0..255 without clamping. For example, (200, 100, 50) gives 59.8 +
     * 58.7 + 5.7 = 124.2, which truncates to 124.
     */
    public static Bitmap doGreyscale(Bitmap src) {
        // constant factors
        final double GS_RED = 0.299;
        final double GS_GREEN = 0.587;
        final double GS_BLUE = 0.114;

        // create output bitmap
        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        // pixel information
        int A, R, G, B;
        int pixel;

        // get image size
        int width = src.getWidth();
        int height = src.getHeight();

        // scan through every single pixel
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get one pixel color
                pixel = src.getPixel(x, y);
                // retrieve color of all channels
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);
                // take conversion up to one single value by calculating
                //   pixel intensity.
                R = G = B = (int) (GS_RED * R + GS_GREEN * G + GS_BLUE * B);
                // set new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        // return final image
        return bmOut;
    }

    /**
     * Only swaps the item: the status hash is not recomputed as in the constructor, and the views
     * change only when onResolved runs again.
     */
    public void updateContent(AdItem image) {
        this.image = image;
    }

    /**
     * These toggle the indicator directly, so lottieLoading must already be bound.
     */
    public void showLoadingView() {
        lottieLoading.setVisibility(android.view.View.VISIBLE);
        lottieLoading.playAnimation();
    }

    public void hideLoadingView() {
        lottieLoading.setVisibility(android.view.View.GONE);
        lottieLoading.cancelAnimation();
    }

}
