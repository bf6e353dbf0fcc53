/*
 * Writes activity themes: updating a theme's info, relating activities to themes or removing that
 * link, and adding a theme. Each endpoint checks the JSON body first and returns failReturnObject
 * with a fixed message when a check fails. Otherwise it delegates to activityThemeWriteManage and
 * wraps the result with successReturnObject.
 */
package com.calvatro.back.promotion.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.ActivityThemeWriteManage;
import com.calvatro.basics.promotion.model.vo.ActivityThemeInputVO;
import com.calvatro.basics.utils.Collections3;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description 活动主题
 */
@RequestMapping("/activityTheme")
@Controller
public class ActivityThemeWriteAction extends BaseAction {

    @Resource(name = "activityThemeWriteManage")
    private ActivityThemeWriteManage activityThemeWriteManage;

    /**
     * @Description 更新活动主题信息
     *
     */
    @PostMapping("/updateActivityThemeInfo")
    @ResponseBody
    public Object updateActivityThemeName(@RequestBody ActivityThemeInputVO inputVO){
        // Only themeId is checked here; a missing body fails with a NullPointerException rather
        // than the failure message.
        if( null == inputVO.getThemeId()){
            return failReturnObject("参数信息不正确");
        }
        Boolean result = activityThemeWriteManage.updateActivityThemeInfoWithTx(inputVO);
        return successReturnObject(result);
    }

    /**
     * @Description 活动关联/取消关联活动主题
     * @Param inputVO
     */

    @PostMapping("/relate")
    @ResponseBody
    public Object relateActivityAndThemeInfo(@RequestBody ActivityThemeInputVO inputVO){
        // activityTypeList must be non-empty, but themeIdList only has to be non-null, so an empty
        // theme id list passes this check.
        if(Collections3.isEmpty(inputVO.getActivityTypeList()) ||  null ==  inputVO.getThemeIdList()){
            return failReturnObject("请传入正确的参数!");
        }
        // The whole list of activity types and theme ids is handed to the manage layer in one
        // batch call.
        Boolean result = activityThemeWriteManage.batchSetActivityThemeRelate(inputVO);
        return successReturnObject(result);
    }

    /**
     * @Description 新增活动主题
     *
     */
    @PostMapping("/add")
    @ResponseBody
    public Object addActivityThemeName(@RequestBody ActivityThemeInputVO inputVO){
        // The name must be non-blank and at most 10 characters. An 11-character name is rejected,
        // and length counts UTF-16 units, so ten Chinese characters pass.
        if( StringUtils.isBlank(inputVO.getThemeName()) ||  inputVO.getThemeName().length()>10 ){
            return failReturnObject("参数错误");
        }
        // Returns the id of the new theme.
        Long themeId = activityThemeWriteManage.addActivityThemeInfoWithTx(inputVO);
        return successReturnObject(themeId);
    }

}
