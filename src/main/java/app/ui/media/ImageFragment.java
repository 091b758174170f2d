/*
 * Shows one image from a URL as a pager page. The URL reaches the fragment through the default
 * EventBus: newInstance registers the new fragment and posts the string, the subscriber stores it
 * and unregisters, and onCreateView loads it with Glide into the ImageView. The URL is held only
 * in a field, not in the fragment's arguments, so an instance created any other way has no URL and
 * loads nothing.
 */
package app.ui.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.common.ui.ValidationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ir.norleria.android.R;

public class ImageFragment extends Fragment {
    public ImageView imageView;
    public String imageUrl;

    /**
     * With EventBus's default posting thread mode the subscriber runs inside post, so imageUrl is
     * already set when newInstance returns.
     */
    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        // The fragment is registered before the URL is posted.
        EventBus.getDefault().register(fragment);
        EventBus.getDefault().post(imageUrl);
        return fragment;
    }

    /**
     * No request is made when ValidationUtils.isEmptyString rejects the URL, leaving whatever the
     * layout shows.
     */
    public final void loadImage(View view) {
        imageView = view.findViewById(R.id.imageView);
        if (!ValidationUtils.isEmptyString(imageUrl)) {
            // The image is loaded as a Bitmap so that onResourceReady can sample a pixel from it.
            RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
            builder.load(imageUrl);
            builder.placeholder(R.drawable.placeholder)
                    .error(R.drawable.image_404)
                    .into(new CustomTarget<Bitmap>() {
                        // A cleared load and a failed load both show the not-found image.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                            imageView.setImageResource(R.drawable.image_404);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            imageView.setImageResource(R.drawable.image_404);
                        }

                        // For a 6×4 bitmap the sampled pixel is (5, 3); for any bitmap at least 11
                        // pixels in each direction it is (10, 10).
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Fills the area around the image with a colour sampled near the
                            // top-left corner, kept inside a bitmap smaller than 11×11.
                            imageView.setBackgroundColor(resource.getPixel(Math.min(10, resource.getWidth() - 1),
                                    Math.min(10, resource.getHeight() - 1)));
                            imageView.setImageBitmap(resource);
                        }

                    });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes any String posted to the default bus while registered, then unregisters so later
     * posts, such as the next fragment's URL, cannot overwrite it.
     */
    @Subscribe
    public void onUrlReceived(String imageUrl) {
        this.imageUrl = imageUrl;
        EventBus.getDefault().unregister(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater comes from the fragment's own context, not from the one passed in.
        LayoutInflater inflaterThis = LayoutInflater.from(getContext());
        View view = inflaterThis.inflate(R.layout.fragment_image, container, false);
        loadImage(view);
        return view;
    }
}
