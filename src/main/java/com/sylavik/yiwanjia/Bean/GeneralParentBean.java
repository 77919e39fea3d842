/*
 * Holds an id and cname with a list of GeneralBean children, forming a two-level tree.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.ArrayList;
import java.util.List;

public class GeneralParentBean {

    public String id;
    public String cname;
    /**
     * Starts empty, and neither constructor changes it.
     */
    public List<GeneralBean> children = new ArrayList<>();


    public GeneralParentBean(){

    }

    public GeneralParentBean(String id, String cname) {
        this.id = id;
        this.cname = cname;
    }
}
