/*
 * Item-click callback receiving the position and name together.
 */
package tsou.frame.Interface;

public interface DialogOnclickInterface {
    void OnItenClick(int position, String name);
}
