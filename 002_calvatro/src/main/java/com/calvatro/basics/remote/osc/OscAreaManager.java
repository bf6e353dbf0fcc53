/*
 * Declares lookups of areas by integer code: one area, the child entries under a parent code as
 * dictionary views, and the first-level area that owns a code.
 */
package com.calvatro.basics.remote.osc;

import com.calvatro.basics.selection.model.vo.DictionaryViewVO;
import com.calvatro.project.support.config.area.Area;

import java.util.List;

/**
 * 配置管理：地址查询接口
 */
public interface OscAreaManager {

    Area get(Integer code);

    List<DictionaryViewVO> listByParentCode(Integer parentCodeString);

    /**
     * 通过地区编码, 获得该地区所属的一级地区
     * 如： 三级地区， 获得所属省
     */
    Area getAreaByCodeAndLevel(Integer code);
}
