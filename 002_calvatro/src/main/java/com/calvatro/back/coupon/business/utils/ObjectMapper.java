/*
 * Copies bean properties from source objects into new instances of a target class, one object at a
 * time or over a list or array. Each target is built with its no-arg constructor and filled by
 * Spring BeanUtils.copyProperties.
 */
package com.calvatro.back.coupon.business.utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class ObjectMapper {

    /**
     * object之间的转化，实例化失败时返回null
     */
    public static<T> T transferObject(Object obj, Class clz){
        T result = null;
        try {
            // If clz cannot be instantiated the method returns null, and the list and array
            // variants add that null to their result rather than skipping it.
            result  = (T)clz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }

        BeanUtils.copyProperties(obj,result);
        return result;
    }

    /**
     * 对象列表的转换
     */
    public static<T> List<T> transferObjectList(List list, Class clz){
        List<T> result = new ArrayList<T>();
        for (Object o:list){

            T t = transferObject(o,clz);

            result.add(t);
        }
        return result;
    }


    public static<T> List<T> transferObjectArrayToList(Object[] list, Class clz){
        List<T> result = new ArrayList<T>();
        for (Object o:list){

            T t = transferObject(o,clz);

            result.add(t);
        }
        return result;
    }


    /**
     * 首字母变大写
     */
    private static String upperCaseFirstChar(String str) {
        StringBuffer buffer = new StringBuffer("");
        buffer.append(str.substring(0, 1).toUpperCase());
        buffer.append(str.substring(1));
        return buffer.toString();
    }
}
