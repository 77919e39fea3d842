/*
 * Click callback whose single method, Onclick, takes no arguments.
 */
package com.sylavik.yiwanjia.Interface;

public interface MyOnclick {
    void Onclick();
}
