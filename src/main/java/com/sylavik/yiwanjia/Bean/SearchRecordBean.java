/*
 * Holds a list of recorded search strings tagged with a type.
 */
package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchRecordBean implements Serializable{

    /**
     * Not applied inside this class, so record is not capped here.
     */
    public static final int SIZE = 5;

    public String type;
    public List<String> record = new ArrayList<>();
}
