/*
 * Callback told that a wheel's current index moved from oldValue to newValue.
 */
package tsou.frame.View.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
