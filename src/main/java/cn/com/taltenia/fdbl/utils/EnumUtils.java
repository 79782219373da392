package cn.com.taltenia.fdbl.utils;

import cn.com.taltenia.fdbl.enums.ValueNamePair;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 枚举工具
 */
public class EnumUtils {

    /**
     * The constants of a ValueNamePair enum keyed by getValue(), in declaration order.
     */
    public static <E extends Enum<E> & ValueNamePair> Map<String, E> toMap(Class<E> enumClass) {
        Map<String, E> map = new LinkedHashMap<>();
        for (E e : enumClass.getEnumConstants()) {
            map.put(e.getValue(), e);
        }
        return map;
    }

    /**
     * getValue() to getName() of every constant, in declaration order.
     */
    public static <E extends Enum<E> & ValueNamePair> Map<String, String> getEnumMap(Class<E> enumClass) {
        Map<String, String> map = new LinkedHashMap<>();
        for (E e : enumClass.getEnumConstants()) {
            map.put(e.getValue(), e.getName());
        }
        return map;
    }
}
