/*
 * Single-method callback reporting a clicked position.
 */
package tsou.frame.Impl;

public interface PagerClickCallback {
    void onClick(int pos);
}
