/*
 * Read contract that returns a capped list of lucky free-order entries for one activity.
 */
package com.calvatro.basics.freeorder.business.read.mange;

import com.calvatro.basics.freeorder.model.vo.FreeOrderLuckyVO;

import java.util.List;

public interface FreeOrderReadManage {
    List<FreeOrderLuckyVO> getLuckyList(Long activityId, Integer limitCount);
}
