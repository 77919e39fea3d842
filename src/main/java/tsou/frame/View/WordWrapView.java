/*
 * Lays out its children left to right and starts a new row whenever the running width would pass
 * the view's own width. onMeasure pads and measures each child at its natural size, counts the
 * rows and sets the height. onLayout then repeats the same walk over the measured sizes to place
 * each child. The two methods must keep identical wrap arithmetic, or the measured height will not
 * match the rows actually drawn. The spacing values are static, so every instance shares them.
 */
package tsou.frame.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tsou.frame.Utils.WindowUtil;

public class WordWrapView extends ViewGroup

    {
/**
 * Pixel sizes shared by all instances. Each constructor overwrites them from dp. Until then
 * PADDING_HOR is 0 and the others hold raw pixel values.
 */
private static int PADDING_HOR;

private static int PADDING_VERTICAL = 5;

private static int SIDE_MARGIN = 10;
        
private static int TEXT_MARGIN = 10;

public WordWrapView(Context context)
        {
        super(context);
        
        PADDING_HOR=WindowUtil.dp2px(context,10.0F);
        PADDING_VERTICAL=WindowUtil.dp2px(context,5.0F);
        SIDE_MARGIN=WindowUtil.dp2px(context,10.0F);
        TEXT_MARGIN=WindowUtil.dp2px(context,10.0F);
        }

public WordWrapView(Context context, AttributeSet attrs, int defStyle)
        {
        super(context, attrs, defStyle);
        PADDING_HOR=WindowUtil.dp2px(context,10.0F);
        PADDING_VERTICAL=WindowUtil.dp2px(context,5.0F);
        SIDE_MARGIN=WindowUtil.dp2px(context,10.0F);
        TEXT_MARGIN=WindowUtil.dp2px(context,10.0F);
        }

    public WordWrapView(Context context, AttributeSet attrs)
        {
        super(context, attrs);
        PADDING_HOR=WindowUtil.dp2px(context,10.0F);
        PADDING_VERTICAL=WindowUtil.dp2px(context,5.0F);
        SIDE_MARGIN=WindowUtil.dp2px(context,10.0F);
        TEXT_MARGIN=WindowUtil.dp2px(context,10.0F);
        }

@Override
protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
        int childCount = getChildCount();
        // Only the width is used. l and t are not added because child coordinates are relative to
        // this view.
        int autualWidth = r -l;
        int x = 0;
        int rows = 1;
        
        for (int i = 0; i < childCount; i++)
                {
                View view = getChildAt(i);
            
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
            
                // x is this child's right edge plus one TEXT_MARGIN, so the child spans x - width
                // - TEXT_MARGIN to x - TEXT_MARGIN.
                x += width + TEXT_MARGIN;
                int y = 0;
                // With width 300 and 10px margins, children 100, 120 and 90 wide give x = 110,
                // then 240, then 340 > 300. So the third child wraps to row 2 with x = 90 + 10 =
                // 100 and is placed from 0 to 90.
                if(x > autualWidth)
                        {
                        // After a wrap the child's left is SIDE_MARGIN - TEXT_MARGIN, which is 0
                        // while both are 10dp.
                        x = width + SIDE_MARGIN;
                        rows += 1;
                        // A row's top is (height + TEXT_MARGIN) times the number of rows above it,
                        // using this child's own height.
                        y = (height+TEXT_MARGIN) * (rows - 1);
                        view.layout(x - width - TEXT_MARGIN, y, x- TEXT_MARGIN, y + height);
                        }
                else
                        {
                        y = (height+TEXT_MARGIN) * (rows - 1);
                        view.layout(x - width - TEXT_MARGIN, y, x- TEXT_MARGIN, y + height);
                        }
                }
        }

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
        int x = 0;
        int y = 0;
        int rows = 1;

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        int actualWidth = specWidth;

        // With no children y stays 0 and the view measures 0 tall. Otherwise the height is rows
        // times (last child's height + TEXT_MARGIN). The width is always the spec size, whatever
        // the spec mode.
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++)
                {
                final View child = getChildAt(index);

                // this is necessary, otherwise the
                // view's height will be 0
                
                child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
                // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each child takes its
                // natural size including the padding just set.
                child.measure(0, 0);

                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                // on next line
                x += width + TEXT_MARGIN;
                // Must match the wrap test in onLayout so the measured row count equals the
                // laid-out rows.
                if (x > actualWidth)
                        {
                        x = width + SIDE_MARGIN;
                        rows += 1;
                        }

                // on new line
                y =  rows * (height + TEXT_MARGIN);
                }

        // Find out how big everything should be
        setMeasuredDimension(actualWidth, y);
        }
    }
