/*
 * Splits a list into consecutive chunks of at most size elements, with the last chunk holding the
 * remainder. Each chunk is a subList view over the given list.
 */
package com.calvatro.back.utils.jobtask.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 将list分片处理的工具类
 **/
public class SplitListUtil {

    public static int MIN_SIZE = 100;
    public static int MID_SIZE = 300;
    public static int MAX_SIZE = 500;

    /**
     * Example: 250 items with size 100 give count 2 and left 50, so the chunks are [0,100),
     * [100,200), [200,250). With 200 items the loop returns at i == count since left is 0. A size
     * of at least the list length returns the list itself as one chunk. A size of zero throws
     * ArithmeticException at the modulo.
     */
    public static List<List> splitList(List list, int size) {
        List<List> rsList = new ArrayList<List>();
        if(size >= list.size()){
            rsList.add(list);
            return rsList;
        }
        int left = list.size() % size;
        int count = list.size() / size;

        if(count >= 1){
            List subList;
            for(int i=0;i<=count;i++){
                if(i == count){
                    if(left <= 0){
                        return rsList;
                    }else{
                        subList = list.subList(i*size,list.size());
                        rsList.add(subList);
                    }
                }else{
                    subList = list.subList(size*(i),size*(i+1));
                    rsList.add(subList);
                }

            }
        }

        return rsList;
    }



}
