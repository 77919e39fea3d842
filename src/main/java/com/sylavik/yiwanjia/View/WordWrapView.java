/*
 * ViewGroup that flows its children left to right and wraps them into rows, like words in a line
 * of text. onMeasure pads and measures each child at its natural size and sums the row heights;
 * onLayout repeats the same walk to place them, so both must keep the same wrap rule. Spacing
 * comes from static fields shared by every instance, and each constructor recomputes them in
 * pixels from its own context.
 */
package com.sylavik.yiwanjia.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sylavik.yiwanjia.Utils.WindowUtil;

public class WordWrapView extends ViewGroup {
    private static int PADDING_HOR;
    private static int PADDING_VERTICAL = 5;
    private static int SIDE_MARGIN = 10;
    private static int TEXT_MARGIN = 10;


    public WordWrapView(Context context) {
        super(context);
        PADDING_HOR = WindowUtil.dp2px(context, 10);
        PADDING_VERTICAL = WindowUtil.dp2px(context, 5);
        SIDE_MARGIN = WindowUtil.dp2px(context, 10);
        TEXT_MARGIN = WindowUtil.dp2px(context, 10);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PADDING_HOR = WindowUtil.dp2px(context, 10);
        PADDING_VERTICAL = WindowUtil.dp2px(context,5);
        SIDE_MARGIN = WindowUtil.dp2px(context, 10);
        TEXT_MARGIN = WindowUtil.dp2px(context, 10);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PADDING_HOR = WindowUtil.dp2px(context, 10);
        PADDING_VERTICAL = WindowUtil.dp2px(context,5);
        SIDE_MARGIN = WindowUtil.dp2px(context, 10);
        TEXT_MARGIN = WindowUtil.dp2px(context, 10);
    }

    /**
     * Places the children left to right, wrapping to a new row when the width is exceeded.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        //actual layout width
        int autualWidth = r - l;

        int x = 0;
        int rows = 1;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // x is the child's right edge plus one TEXT_MARGIN; e.g. width 300, margin 10 and
            // children 100 wide give x = 110, then 220, then 330 > 300, which wraps to x = 110 on
            // row 2.
            x = x + TEXT_MARGIN + width;

            if (x > autualWidth) {
                x = width + SIDE_MARGIN;
                rows++;
            }

            int y = (rows - 1) * (TEXT_MARGIN + height);
            // Left edge is x - width - TEXT_MARGIN, so the first child sits at 0 and later ones
            // sit TEXT_MARGIN apart; after a wrap it is SIDE_MARGIN - TEXT_MARGIN, which is 0 with
            // the equal defaults.
            view.layout(x - width - TEXT_MARGIN, y, x - TEXT_MARGIN, y + height);
        }
    }

    /**
     * Ask all children to measure themselves and compute the measurement of this
     * layout based on the children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int x = 0;
        int y = 0;
        int row = 1;
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        //actual line width
        int actualWidth = specWidth;

        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            final View child = getChildAt(index);

            child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);

            // A spec of 0 is unspecified with size 0, so each child takes its natural size and is
            // never squeezed to fit the row.
            child.measure(0, 0);

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            x = x + TEXT_MARGIN + width;

            if (x > actualWidth) { //wrap
                x = width + SIDE_MARGIN;
                row++;
            }
            // Uses the last child's height; e.g. two rows of 40 px children with margin 10 give 2
            // * 50 = 100. With no children the height stays 0.
            y = row * (TEXT_MARGIN + height);
        }

        setMeasuredDimension(actualWidth, y);
    }
}
