/*
 * Single-method callback with no arguments.
 */
package tsou.frame.Interface;

public interface MyOnclick {

	public void Onclick();
}
