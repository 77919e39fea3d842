/*
 * Holds an id and title, and extends BaseBean typed with a list of HelpeBean.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

public class HelpeBean extends BaseBean<List<HelpeBean>> {

    public String id;
    public String title;


    public HelpeBean() {
    }

    public HelpeBean(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
