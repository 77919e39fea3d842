/*
 * Holds one attribute with its list of selectable id and value options.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

public class CommodityAttrBean {

    public String attrid;
    public String attrName;
    public List<CommodityAttrVaule> attrValues;

    /**
     * This inner class is not static, so each instance holds a reference to an enclosing
     * CommodityAttrBean.
     */
    public class CommodityAttrVaule{

        public String id;
        public String value;
    }
}
