package tsou.frame.View.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel by index, reusing convertView when one is given. Registered
 * observers hear about data changes.
 */
public interface WheelViewAdapter {
    
    /**
     * Gets an empty item view.
     * @param convertView the old view to reuse if possible
     * @param vg the parent view
     * @return the empty item view
     */
    public View getEmptyItem(View convertView,ViewGroup vg);
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param wheel the parent view
     * @return the wheel item text or null
     */
    public View getItem(int index, View convertView, ViewGroup wheel);
    
    /** Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * Passes the current item's index to the adapter.
     */
    void setCurrentItem(int index);

}
