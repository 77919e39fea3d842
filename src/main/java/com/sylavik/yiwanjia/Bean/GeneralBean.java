/*
 * Holds an id and cname, and extends BaseBean typed with a list of GeneralBean.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

public class GeneralBean extends BaseBean<List<GeneralBean>> {

    public String id;
    public String cname;


    public GeneralBean(){

    }

    public GeneralBean(String id, String cname) {
        this.id = id;
        this.cname = cname;
    }
}
