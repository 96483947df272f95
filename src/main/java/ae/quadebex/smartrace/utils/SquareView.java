/*
 * Custom view that lets the parent measure it normally, then shrinks both sides to the smaller
 * measured side so it always draws as a square.
 */
package ae.quadebex.smartrace.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

class SquareView extends View {

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A measured 300 by 200 becomes 200 by 200.
        int min = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight());
        setMeasuredDimension(min, min);
    }
}
