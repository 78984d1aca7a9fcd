// Stands in for the image picker library (me.nereo.multi_image_selector), not served by any registry here:
// the grid of the picker, also used by the app as a plain image grid.
package me.nereo.multi_image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OptimizeGridView extends GridView {

    public OptimizeGridView(Context context) {
        super(context);
    }

    public OptimizeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptimizeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
