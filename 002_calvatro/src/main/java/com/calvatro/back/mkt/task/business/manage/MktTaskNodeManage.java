/*
 * Declares one call that returns the Mkt task nodes arranged in groups.
 */
package com.calvatro.back.mkt.task.business.manage;

import com.calvatro.basics.task.vo.output.MktTaskNodeGroupVo;

import java.util.List;

public interface MktTaskNodeManage {

    List<MktTaskNodeGroupVo> listMktTaskNode();
}
