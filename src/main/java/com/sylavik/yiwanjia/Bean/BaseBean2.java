package com.sylavik.yiwanjia.Bean;

/**
 * 内容不定的应答：data 原样保留（字符串、数字或对象）
 */
public class BaseBean2 extends BaseBean<Object> {
}
