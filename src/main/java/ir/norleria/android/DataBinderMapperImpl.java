/*
 * Turns a layout id and a view tag into the generated binding object. The static table maps the
 * app's layout id to a small local id, the local id picks the case, and the view's tag must equal
 * the expected tag string or an exception is thrown. Layouts missing from the table give null.
 * getLayoutId and convertBrIdToString answer the reverse lookups for tags and BR ids.
 */
package ir.norleria.android;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import app.databinding.AuthBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the one known layout to its binding class; other layouts fall through to the mappers
 * returned by collectDependencies().
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYAUTHORIZATION = 1;

    /**
     * Keyed by resource layout id. SparseIntArray.get returns 0 for a missing key, which is why
     * local ids start at 1.
     */
    public static final android.util.SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new android.util.SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_authorization, LAYOUT_ACTIVITYAUTHORIZATION);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, a layout id not in the table gives 0, the check below fails and the method
        // returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The tag tells which layout variant the view came from; a missing tag is treated as
            // an error here, not as a null result.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYAUTHORIZATION: {
                    if ("layout/activity_authorization_0".equals(tag)) {
                        return new AuthBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_authorization is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array has no root view to inspect, so null is returned before any
        // lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // For the known layout only the first view's tag is checked; after that check this
        // overload returns null in every case.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Only the authorization layout's tag is known; any other tag (or null) gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_authorization_0".equals(tag)) {
            return R.layout.activity_authorization;
        }
        return 0;
    }

    /**
     * Names of the BR ids the app uses: 0 is "_all", 1 to 5 are the view model's properties
     * (see PhoneVerificationViewModel) and 6 the binding's viewModel variable; null otherwise.
     */
    @Override
    public String convertBrIdToString(int localId) {
        switch (localId) {
            case 0: return "_all";
            case 1: return "phoneVisibility";
            case 2: return "codeVisibility";
            case 3: return "countdownText";
            case 4: return "errorMessage";
            case 5: return "phone";
            case 6: return "viewModel";
            default: return null;
        }
    }
}
