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

import c.d.a.b_2;
import c.d.a.h_2;

import app.common.ui.ValidationUtils;

import i.a.a.c_2;
import i.a.a.l;

import ir.norleria.android.R;

/**
 * Shows the image at imageUrl. The URL is set only in onUrlReceived; if it is still empty when the
 * view is created, nothing is loaded and the layout's image stays.
 */
public class ImageFragment extends Fragment {
    public ImageView imageView;
    public String imageUrl;

    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        // The fragment goes to o before the URL goes to k.
        c_2.c().o(fragment);
        c_2.c().k(imageUrl);
        return fragment;
    }

    public final void loadImage(View view) {
        imageView = view.findViewById(R.id.imageView);
        if (!ValidationUtils.isEmptyString(imageUrl)) {
            // Loads the image as a Bitmap so a pixel can be read from it below.
            h_2<Bitmap> builder = b_2.u(this).m();
            builder.y0(imageUrl);
            builder.W(R.drawable.placeholder)
                    .h(R.drawable.image_404)
                    .s0(new c.d.a.q.j.c_2<Bitmap>() {
                        @Override
                        public void d(@Nullable Drawable placeholder) {

                            // Shows image_404 instead of the drawable it is given.
                            imageView.setImageResource(R.drawable.image_404);
                        }

                        @Override
                        public void h(@Nullable Drawable errorDrawable) {
                            imageView.setImageResource(R.drawable.image_404);
                        }

                        @Override
                        public void c(@NonNull Bitmap resource, @Nullable c.d.a.q.k.b_2<? super Bitmap> transition) {
                            // Fills the area around the image with a colour sampled near the
                            // top-left corner. The bitmap must be at least 11×11, since getPixel
                            // throws for coordinates outside it.
                            imageView.setBackgroundColor(resource.getPixel(10,10));
                            imageView.setImageBitmap(resource);
                        }

                    });
        }
    }


    @Override
    public void M0() {
        super.M0();
    }

    @l
    public void onUrlReceived(String imageUrl) {
        this.imageUrl = imageUrl;
        c_2.c().q(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflaterThis = LayoutInflater.from(q());
        View view = inflaterThis.inflate(R.layout.fragment_image, container, false);
        loadImage(view);
        return view;
    }
}
