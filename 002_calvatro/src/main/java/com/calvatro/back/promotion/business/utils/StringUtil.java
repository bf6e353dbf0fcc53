/*
 * Splits a delimited string into a set of its non-blank pieces, with a small main that prints
 * sample results.
 */
package com.calvatro.back.promotion.business.utils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class StringUtil {

    public static <T> Set<T> getSetByStringRegex(String ids, String regex) {
        Set<T> set = new HashSet<>();
        if (StringUtils.isNotBlank(ids)){
            String[] idArrays = ids.split(regex);
            for (String id : idArrays) {
                // Blankness is tested on the trimmed piece but the untrimmed piece is stored, and
                // because of the unchecked cast the elements are Strings whatever T is.
                if (StringUtils.isNotBlank(id.trim())){
                    set.add((T)id);
                }
            }
        }
        return set ;
    }

    public static void main(String[] args) {

        Set<String> mutexChannelCodes = getSetByStringRegex("",";");
        System.out.println(mutexChannelCodes);
        Set<Long> mutexStoreMerchantIds = getSetByStringRegex("-1;",";");
        System.out.println(mutexStoreMerchantIds);
        for (Long storeMerchantId : mutexStoreMerchantIds) {
            System.out.println(storeMerchantId);
        }
    }
}
