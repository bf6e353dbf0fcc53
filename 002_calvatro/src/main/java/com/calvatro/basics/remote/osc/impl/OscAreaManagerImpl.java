/*
 * Resolves administrative areas by code through AreaManager list queries. get fetches one area
 * with a single-code query. listByParentCode turns the children of a parent into id/text
 * dictionary entries. getAreaByCodeAndLevel calls get repeatedly to climb parent codes until it
 * reaches a level-1 area.
 */
package com.calvatro.basics.remote.osc.impl;

import com.calvatro.basics.remote.osc.OscAreaManager;
import com.calvatro.basics.selection.model.vo.DictionaryViewVO;
import com.calvatro.project.support.config.area.Area;
import com.calvatro.project.support.config.area.AreaManager;
import com.calvatro.project.support.config.area.AreaQuery;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("oscAreaManager")
public class OscAreaManagerImpl implements OscAreaManager {
    @Resource
    private AreaManager areaManager;

    @Override
    public Area get(Integer code) {
        // A null code returns null without querying.
        if (code == null) {
            return null;
        }
        Integer[] codeArray = {code};
        AreaQuery areaQuery = new AreaQuery();
        areaQuery.setCodes(codeArray);
        List<Area> areaList = areaManager.list(areaQuery);
        // If several areas match, only the first in list order is returned; no match yields null.
        if (CollectionUtils.isNotEmpty(areaList)) {
            return areaList.get(0);
        }
        return null;
    }

    @Override
    public List<DictionaryViewVO> listByParentCode(Integer parentCode) {
        if (parentCode == null) {
            parentCode = 100000;
        }
        AreaQuery areaQuery=new AreaQuery();
        areaQuery.setParentCode(parentCode);
        List<Area> areaList = areaManager.list(areaQuery);
        //转vo
        if (CollectionUtils.isNotEmpty(areaList)) {
            List<DictionaryViewVO> dictionaryViewVOList = areaList.stream().map(item -> {
                DictionaryViewVO dictionaryViewVO = new DictionaryViewVO();
                // The Integer code becomes the Long id through its decimal string, e.g. 110000 ->
                // 110000L; an empty child list gives null, not an empty list.
                dictionaryViewVO.setId(Long.parseLong(item.getCode().toString()));
                dictionaryViewVO.setText(item.getName());
                return dictionaryViewVO;
            }).collect(Collectors.toList());
            return dictionaryViewVOList;
        }
        return null;
    }

    @Override
    public Area getAreaByCodeAndLevel(Integer code) {
        Area area = get(code);
        if (area == null || area.getLevel() < 1) {
            return null;
        }
        int level = area.getLevel();
        if (level == 1) {
            return area;
        } else {
            int parentCode = area.getParentCode();
            area = null;
            // Each pass replaces area with its parent until a level of 1 or less is read. For
            // example, a level-3 area leads to its level-2 parent and then to the level-1
            // grandparent, which is returned; any missing ancestor returns null.
            while (level > 1) {
                area = get(parentCode);
                if (area == null) {
                    return null;
                }
                parentCode = area.getParentCode();
                level = area.getLevel();
            }
            return area;
        }
    }
}
