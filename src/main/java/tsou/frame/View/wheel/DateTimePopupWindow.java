/*
 * Popup for picking a day, an hour and a ten-minute step. Day labels and their Date values come
 * from DateUtil.getMyDate and share indexes. Every wheel change runs updateDays. On the earliest
 * allowed day, updateDays raises the lower bound of the hour and minute wheels, keeps the chosen
 * values where they are still allowed, and stores the formatted result. Submit returns that string
 * with flag 1, and cancel returns flag -1 with CANCEL.
 */
package tsou.frame.View.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.sylavik.yiwanjia.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import tsou.frame.Utils.DateUtil;

public class DateTimePopupWindow extends PopupWindow implements View.OnClickListener
{

	public static final int DELAY_TIME = 20;
	public static final String CANCEL = "CANCEL";
    /**
     * These starting values are replaced before use. mCurdate and mCurMinutes are reset in the
     * constructor, and updateDays reads the hour and minute back from the wheels.
     */
    private int mCurdate=80;
    private int mCurHours=5;
    private int mCurMinutes=14;
    
    /**
     * Dates lined up index for index with the labels in str. updateDays reads the entry at the
     * date wheel's position.
     */
    private List<Date> mdateList;
    private View mMenuView;
	
    private WheelView date;
    private WheelView hours;
    private WheelView minutes;
     
    private Arrayadapter dateAdapter;
    /**
     * Their labels are parsed back into ints, so a wheel's index and its value differ once its min
     * value is raised.
     */
    private DateNumericAdapter  hoursAdapter,minutesAdapter;

    private MyOnClickListener mOnClickListener;
    
    private Context mContext;
    private String[] str;

    private ViewFlipper viewfipper;

    private Button btn_submit, btn_cancel;
    private boolean isInitHours;
    /**
     * Text types for the hour and minute wheels, taken from the date string array at indexes 0 and
     * 1.
     */
    private String[] dateType;
    
    /**
     * Formatted day and time from the latest updateDays call, sent on submit.
     */
    private String mResultStr;

    public DateTimePopupWindow(Context context,MyOnClickListener onClickListener)
    {
        super(context);
        // Set before the adapters are built, since their constructors read mContext for the
        // highlight color.
        this.mContext = context;
        this.mOnClickListener = onClickListener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_date, null);

        viewfipper=new ViewFlipper(context);  
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
        
        date = (WheelView) mMenuView.findViewById(R.id.year);
        hours = (WheelView) mMenuView.findViewById(R.id.hours);
        minutes = (WheelView) mMenuView.findViewById(R.id.minutes);
        btn_submit=(Button) mMenuView.findViewById(R.id.submit);
        btn_cancel=(Button) mMenuView.findViewById(R.id.cancel);
        
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // One listener shared by all three wheels, so any change reapplies the limits and
        // refreshes mResultStr.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(date, hours, minutes);
            }
        };
        
        // The date wheel starts at index 0. updateDays applies the now-plus-20-minutes floor to
        // the day that time falls on.
        mCurdate = 0;
        mCurMinutes =0;
        
        dateType = mContext.getResources().getStringArray(R.array.date);
        
        // The result is read as a List<Date> under date and a String[] under name. The labels fill
        // the date wheel, and updateDays reads the Date at the same index.
        Map<String, Object> map =  DateUtil.getMyDate(6);
        mdateList =  (List<Date>) map.get("date");
        str = (String[]) map.get("name");

        // day
        dateAdapter = new Arrayadapter(context, str);
        date.setViewAdapter(dateAdapter);
        date.setCurrentItem(mCurdate);
        date.addChangingListener(listener);
        
        // hour
        hoursAdapter = new DateNumericAdapter(mContext, 0, 23);
        hoursAdapter.setTextType(dateType[0]);
        hours.setViewAdapter(hoursAdapter);
        
        
        // minute
        minutesAdapter = new DateNumericAdapter(mContext, 0, 5);
        minutes.setViewAdapter(minutesAdapter);
        minutesAdapter.setTextType(dateType[1]);
        // hoursAdapter and minutesAdapter must exist before this call, since updateDays reads
        // both. The hour and minute listeners are attached only after this first pass.
        updateDays(date, hours, minutes);
        hours.addChangingListener(listener);
        minutes.addChangingListener(listener);
        
        
        viewfipper.addView(mMenuView);
        // 100 * 60000 ms is 100 minutes between flips. Flipping starts in showAtLocation.
        viewfipper.setFlipInterval(100 * 60000);
        setContentView(viewfipper);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        update();

    }
    
    public interface MyOnClickListener{

    	void onresult(int flag,String str);      
    }


    @Override
	public void showAtLocation(View parent, int gravity, int x, int y) 
    {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}

    /**
     * Limits the hour and minute wheels to times at least 20 minutes from now
     * and stores the selected date and time as the result string.
     */
    private void updateDays(WheelView date, WheelView hours, WheelView minutes) 
    
    {
    	Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTimeInMillis()+20*60*1000);
        // After 23:40 the lead rolls into tomorrow, so the floor applies to index 1 and today is skipped.
        int dayIndex = calendar.get(Calendar.DAY_OF_YEAR)!=Calendar.getInstance().get(Calendar.DAY_OF_YEAR)?1:0;
        // A day before dayIndex is moved up to it, so today cannot stay selected once the lead has
        // passed midnight.
        if(date.getCurrentItem()<dayIndex)
        {
        	date.setCurrentItem(dayIndex);
        }
        // With now at 14:37, the lead gives 14:57, so Hours is 14 and curminutes is 5.
        int Hours =calendar.get(Calendar.HOUR_OF_DAY);
        int curminutes=calendar.get(Calendar.MINUTE)/10;
        
        // The shown hour is read from its label before the min value changes, because afterwards
        // the same index would name a different hour.
        mCurHours=Integer.valueOf(hoursAdapter.getItemText(hours.getCurrentItem()).toString());
        if(date.getCurrentItem()==dayIndex)
        {
        	// On the earliest day the wheel starts at Hours and the index is shifted so the same
        	// hour stays picked. For example, hour 16 with min 14 becomes index 2, and an hour
        	// below the min falls back to index 0.
        	hoursAdapter.setMinValue(Hours);
        	hours.setCurrentItem(mCurHours-Hours>0?(mCurHours-Hours):0);
        }
        else 
        {
        	// On later days the min is 0, so the index equals the hour.
        	hoursAdapter.setMinValue(0);
        	hours.setCurrentItem(mCurHours);
        }
        
        // Read before any change, for the same reason as the hour above.
        mCurMinutes=Integer.valueOf(minutesAdapter.getItemText(minutes.getCurrentItem()).toString());
        // Index 0 here is the earliest allowed hour, since the hour wheel was just re-based. Only
        // then are minute steps below curminutes removed. With curminutes 5, only step 5, minute
        // 50, remains.
        if(date.getCurrentItem()==dayIndex&&hours.getCurrentItem()==0)
        {
        	minutesAdapter.setMinValue(curminutes);
        	minutes.setCurrentItem(mCurMinutes-curminutes>0?mCurMinutes-curminutes:0);
        }
        else 
        {
        	minutesAdapter.setMinValue(0);
        	minutes.setCurrentItem(mCurMinutes);
		}
        
        Log.i("test", "date: "+String.valueOf(mdateList.get(date.getCurrentItem())+"----------hours: "+mCurHours+
        		"----------minutes: "+mCurMinutes));
        Calendar cl = Calendar.getInstance();
        // Starts from the chosen day's Date and overwrites the hour and minute. Seconds keep that
        // Date's own value.
        cl.setTime(mdateList.get(date.getCurrentItem()));
        cl.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hoursAdapter.getItemText(hours.getCurrentItem()).toString()));
        // The minute label times 10 gives the minute, so label 5 sets minute 50.
        cl.set(Calendar.MINUTE, Integer.valueOf(minutesAdapter.getItemText(minutes.getCurrentItem()).toString())*10);
        
        mResultStr = DateUtil.format(cl.getTime(), "date_time");
       
       }

	/**
	 * Dismisses first, then reports flag -1 with CANCEL or flag 1 with mResultStr. The callback is
	 * skipped when it is null.
	 */
	public void onClick(View v)
    {
        dismiss();
        if (v.getId() == R.id.cancel)
        {
        	if(mOnClickListener!=null)
        	 mOnClickListener.onresult(-1,CANCEL);
        }
        else if (v.getId() == R.id.submit)
        {
        	if(mOnClickListener!=null)
        		mOnClickListener.onresult(1,mResultStr);
        }
        
    }
	
    /**
     * Inner so it can read the outer mContext. Day labels are size 16, and the current one is 18
     * in the highlight color.
     */
    public class Arrayadapter extends ArrayWheelAdapter<String>
    {
        public Arrayadapter(Context context, String[] items)
        {
            super(context, items);
            setTextSize(16);
            setTextColor(0xFFC1C1C1);
            setCurrentTextColor(mContext.getResources().getColor(R.color.orangered));
            setCurrenttextSize(18);    
        }
       
    }

    /**
     * Numeric wheel adapter with the popup's text sizes and colors. getItemText only delegates to
     * the parent.
     */
    private class DateNumericAdapter extends NumericWheelAdapter
    {
        
        /**
         * Constructor
         * @param context the current context
         * @param minValue the wheel min value
         * @param maxValue the wheel max value
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue) 
        {
            super(context, minValue, maxValue);
            setTextSize(14);
            setTextColor(0xFFC1C1C1);
            setCurrentTextColor(mContext.getResources().getColor(R.color.orangered));
            setCurrenttextSize(16);   
        }

        @Override
        public CharSequence getItemText(int index) 
        {
            return super.getItemText(index);
        }
    }

}
