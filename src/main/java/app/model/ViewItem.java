/*
 * Plain holder that pairs a View with a text label and an integer position, with a getter and
 * setter for each and no checks on the values.
 */
package app.model;

import android.view.View;

public class ViewItem {
    public View view;

    public String label;

    public int position;

    public View getView() {
        return view;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
