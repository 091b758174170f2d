/*
 * Shows one piece of text as a pager page, delivered like the image URL: newInstance registers the
 * fragment on the default EventBus and posts the text, the subscriber keeps it and unregisters,
 * and onCreateView writes it into the TextView.
 */
package app.ui.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.common.ui.ValidationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ir.norleria.android.R;

public class TextFragment extends Fragment {
    public TextView textView;
    public CharSequence text;

    public static TextFragment newInstance(CharSequence text) {
        TextFragment fragment = new TextFragment();
        // Null or empty text is not passed on, and the fragment is not registered for it, so the
        // field stays null and the TextView keeps its layout text.
        if (!ValidationUtils.isEmptyCharSequence(text)) {
            EventBus.getDefault().register(fragment);
            EventBus.getDefault().post(text);
        }
        return fragment;
    }

    public final void bindTextView(View view) {
        textView = view.findViewById(R.id.textView);
        if (!ValidationUtils.isEmptyCharSequence(text)) {
            textView.setText(text);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any CharSequence posted while registered is accepted, Strings included, because EventBus
     * matches event subclasses by default; unregistering after the first one keeps later posts
     * from replacing it.
     */
    @Subscribe
    public void onTextReceived(CharSequence textReceived) {
        text = textReceived;
        EventBus.getDefault().unregister(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        bindTextView(view);
        return view;
    }
}
