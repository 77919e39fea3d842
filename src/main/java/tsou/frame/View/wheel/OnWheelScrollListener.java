/*
 * Callbacks for a wheel's scrolling, one when it starts and one when it finishes.
 */
package tsou.frame.View.wheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
