/*
 * Popup with a title and one wheel of strings for picking a single entry. The constructor inflates
 * the layout, fills the wheel from the given array and starts at the given position. A change
 * listener keeps the chosen index and text in step with the wheel. Submit hands that pair to the
 * callback, while both buttons close the popup. The content sits inside a ViewFlipper that starts
 * flipping when the popup is shown.
 */
package tsou.frame.View.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylavik.yiwanjia.R;

public class ChannelPopupWindow extends PopupWindow implements View.OnClickListener
{

    public static final String CANCEL = "CANCEL";
    
    private View mMenuView;
	
    private WheelView content;
     
    private TextView mTitle;
  
    private Arrayadapter mContentAdapter;

    private MyOnClickListener mOnClickListener;
    
    private Context mContext;

    /**
     * Index of the current wheel entry. It is set from the constructor argument and on every wheel
     * change, and is reported only on submit.
     */
    private int SelectPosition;
    
    private String[] list;
    
    /**
     * Text at SelectPosition, reported with it on submit.
     */
    private String Str_select;

    private ViewFlipper viewfipper;

    private Button btn_submit, btn_cancel;
 
    public ChannelPopupWindow(Context context,String title, String[] date,int selectposition,
            MyOnClickListener onClickListener)
    {
        super(context);
        // mContext must be set before Arrayadapter is built below, since that constructor reads it
        // for the highlight color.
        this.mContext = context;
        this.list=date;
        this.mOnClickListener = onClickListener;
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_channel, null);

        viewfipper=new ViewFlipper(context);  
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
        
        //wheelContent
        content=(WheelView) mMenuView.findViewById(R.id.wheel_content);
        btn_submit=(Button) mMenuView.findViewById(R.id.submit);
        btn_cancel=(Button) mMenuView.findViewById(R.id.cancel);
        mTitle=(TextView) mMenuView.findViewById(com.lib.umshare.R.id.title);
        mTitle.setText(title);
        
        //设置内容
        mContentAdapter = new Arrayadapter(mContext, list);
        content.setViewAdapter(mContentAdapter);
        SelectPosition=selectposition;
        content.setCurrentItem(selectposition);
        
        // With an empty array this is skipped, Str_select stays null, and submit reports a null
        // text.
        if(list.length>0)
        {
        	Str_select=list[selectposition];
        }
        
        //添加Listener
        content.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
			
				// newValue indexes list directly because the adapter was built from the same
				// array.
				SelectPosition=newValue;
				Str_select=list[newValue];
			}
		});
        
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
        viewfipper.addView(mMenuView);
        // setFlipInterval takes milliseconds, so 100 * 60000 is 6,000,000 ms, or 100 minutes
        // between flips.
        viewfipper.setFlipInterval(100 * 60000);
        setContentView(viewfipper);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Color 0 is fully transparent, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        update();
        setOnDismissListener(new OnDismissListener()
		{
			public void onDismiss()
			{
				 if(isOutsideTouchable())
				 {
				 }
			}
		});

    }
    
    /**
     * Receives the selected index and its text on submit. It is not called on cancel.
     */
    public interface MyOnClickListener{

    	void onresult(int selectposition,String channltitle);      
    }


    @Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}


	public void onClick(View v)
    {
        // The popup closes for either button before any callback runs. Cancel does nothing more.
        dismiss();
        if (v.getId() == R.id.submit && mOnClickListener != null)
        {
        	mOnClickListener.onresult(SelectPosition,Str_select);
        }
        
    }
	
    /**
     * Inner rather than static so it can read the outer mContext for the highlight color. Items
     * are size 13, grey 0xFFC1C1C1 when not current.
     */
    public class Arrayadapter extends ArrayWheelAdapter<String>
    {
        public Arrayadapter(Context context, String[] items)
        {
            super(context, items);
            setTextSize(13);
            setTextColor(0xFFC1C1C1);
            setCurrentTextColor(mContext.getResources().getColor(R.color.blueds));
            setCurrenttextSize(13);    
        }
       
    }

   
}
