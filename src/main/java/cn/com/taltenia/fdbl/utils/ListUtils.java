package cn.com.taltenia.fdbl.utils;

import java.util.Collection;

/**
 * 集合工具
 */
public class ListUtils {

    /**
     * Size of the collection, 0 for null.
     */
    public static int getSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
