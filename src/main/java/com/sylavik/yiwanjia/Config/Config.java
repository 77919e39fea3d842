/*
 * Empty public class declaring no fields, methods or constructors.
 */
package com.sylavik.yiwanjia.Config;

public class Config {

}
