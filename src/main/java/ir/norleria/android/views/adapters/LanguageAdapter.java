package ir.norleria.android.views.adapters;

import android.widget.TextView;

import com.mindorks.placeholderview.annotations.Layout;

import app.model.LanguageItem;
import ir.norleria.android.R;

/**
 * One row of the language dialog: shows the language's title, and a tap runs the given action.
 */
@Layout(value = R.layout.language_list_item)
public class LanguageAdapter {
    public TextView txtTitle;

    private LanguageItem language;
    private Runnable onSelected;

    public LanguageAdapter(final LanguageItem theItem, Runnable theAction) {
        language = theItem;
        onSelected = theAction;
    }

    public void onClick() {
        // A null action makes a tap do nothing.
        if (onSelected != null)
            onSelected.run();
    }

    public void onResolved() {
        // With no item, the title keeps its current text.
        if (language == null)
            return;

        txtTitle.setText(language.getTitle());
    }
}
