/*
 * Single-method callback receiving a clicked item position.
 */
package tsou.frame.Interface;

public interface MyOnClickItem {
	public void setOnclickItem(int postion);
}
