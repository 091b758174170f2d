/*
 * Forwards each click to the ClickCallback together with the integer id fixed at construction, so
 * one callback can serve several buttons and tell them apart.
 */
package app.listener;

import android.view.View;

public final class ButtonClickListener implements android.view.View.OnClickListener {
    public final ClickCallback callback;
    public final int viewId;
    public ButtonClickListener(ClickCallback callback, int viewId) {
        this.callback = callback;
        this.viewId = viewId;
    }
    @Override
    public void onClick(View view) {
        this.callback.onViewClick(this.viewId, view);
    }

    public interface ClickCallback {
        void onViewClick(int sourceId, View view);
    }
}
