// Stand-in for PlaceHolderView's swipe card frame (not served): the view a swipe binder fills.
package c.g.a;

import android.content.Context;
import android.widget.FrameLayout;

public class j_2 extends FrameLayout {
    public j_2(Context context) {
        super(context);
    }
}
