package com.calvatro.basics.patchgroupon.model.vo;

import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import java.io.Serializable;
import java.util.List;

public class PatchGrouponThemeDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ActivityThemeVO> themeList;

    public List<ActivityThemeVO> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<ActivityThemeVO> themeList) {
        this.themeList = themeList;
    }
}
