/*
 * Callback for a click on the wheel item at itemIndex.
 */
package tsou.frame.View.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
