/*
 * Reads promotion themes (tags) and the relation rows that link them to activities. A paged list
 * of the current merchant's undeleted themes can optionally carry, per theme, the number of
 * relation rows pointing at it. Lookups by activity run in two steps: first the relation table by
 * activity id and type, then the theme table by the collected theme ids. Name lookups return
 * nothing unless the page setting "themeShowFlag" equals "1". The class keeps no mutable state of
 * its own beyond injected DAOs and the page-setting service.
 */
package com.calvatro.back.promotion.business.read.manage.promotion.activity.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.common.business.utils.MerchantUtils;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.ActivityThemeReadManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.basics.dao.promotion.ActivityThemeDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.result.ThemeResultDTO;
import com.calvatro.basics.promotion.model.po.ActivityThemePO;
import com.calvatro.basics.promotion.model.po.ActivityThemePOExample;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePOExample;
import com.calvatro.basics.promotion.model.vo.ActivityThemeInputVO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import com.calvatro.basics.promotion.model.vo.ActivityTypeRelateVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("activityThemeReadManage")
public class ActivityThemeReadManageImpl implements ActivityThemeReadManage {
    private final static Logger logger = LoggerFactory.getLogger(ActivityThemeReadManageImpl.class);

    /**
     * Bean chosen explicitly by name; used by every method except queryThemeInfoByPromotionId1.
     */
    @Resource(name = "activityThemeRelateDAO")
    private ActivityThemeRelateDAO activityThemeRelateDAO;

    @Resource(name = "activityThemeDAO")
    private ActivityThemeDAO activityThemeDAO;

    /**
     * Supplies the "themeShowFlag" switch that gates the theme-name lookups.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource
    private ActivityThemeRelateDAO activityThemeRelateDaoRead;

    @Resource
    private ActivityThemeDAO activityThemeDaoRead;


    
    /**
     * Same two-step lookup as queryThemeInfoByPromotionId, except that DAO exceptions are logged
     * and swallowed. A failed query then leaves an empty list, and the method returns null.
     * Neither query filters on isDeleted or company here.
     */
    @Override
    public List<ThemeResultDTO> queryThemeInfoByPromotionId1(ActivityThemeInputDTO inputDTO) {
        //查询主题开关
        String themeShow = oscPageInfoManage.getValue("themeShowFlag");
        // Any value other than exactly "1", including null, turns the feature off and yields null.
        if(!"1".equals(themeShow)){
            return null;
        }

        //根据activityId查询关联表
        ActivityThemeRelatePOExample themeRelatePoExample = new ActivityThemeRelatePOExample();
        ActivityThemeRelatePOExample.Criteria relateCriteria = themeRelatePoExample.createCriteria();
        relateCriteria.andActivityIdEqualTo(inputDTO.getActivityId());
        relateCriteria.andActivityTypeEqualTo(inputDTO.getActivityType());
        List<ActivityThemeRelatePO> relatePoList = Lists.newArrayList();
        try {
            relatePoList = activityThemeRelateDaoRead.selectByExample(themeRelatePoExample);

        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error("根据activityId查询关联的标签信息异常,activityId={},activityType={}",inputDTO.getActivityId(),inputDTO.getActivityType(), e);

        }
        if(Collections3.isEmpty(relatePoList)){
            return null;
        }

        // Pulls the themeId property from each relation row. Repeats such as [5,5,7] stay in the
        // list, but the IN query returns each theme once.
        List<Long> themeIdList = Collections3.extractToList(relatePoList, "themeId");

        //根据主题id查询主题
        ActivityThemePOExample themePoExample = new ActivityThemePOExample();
        ActivityThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
        themeCriteria.andIdIn(themeIdList);
        List<ActivityThemePO> themePoList = Lists.newArrayList();
        try {
            themePoList = activityThemeDaoRead.selectByExample(themePoExample);

        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error("根据themeIdList查询标签信息异常,themeIdList={}",JSON.toJSONString(themeIdList), e);
        }
        if(Collections3.isEmpty(themePoList)){
            return null;
        }

        //封装结果
        List<ThemeResultDTO> resultDtoList = Lists.newArrayList();
        // Output follows the order of the theme query, not the order of the relation rows.
        for(ActivityThemePO themePo:themePoList){
            ThemeResultDTO resultDTO = new ThemeResultDTO();
            resultDTO.setThemeName(themePo.getThemeName());
            resultDTO.setId(themePo.getId());
            resultDtoList.add(resultDTO);
        }

        return resultDtoList;
    }

    /*
     *  描述 : 分页查询当前商家的标签，查询类型为1(标签列表)时统计关联数量
     */
    @Override
    public PagerResponseVO<ActivityThemeVO> queryActivityThemeList(PagerRequestVO<ActivityThemeInputVO> pagerRequestVO) {

        PagerResponseVO<ActivityThemeVO> result = new PagerResponseVO<>();
        //先查询所有标签
        ActivityThemePOExample themePoExample = new ActivityThemePOExample();
        ActivityThemePOExample.Criteria criteria = themePoExample.createCriteria();
        criteria.andIsDeletedEqualTo(0);
        criteria.andCreateMerchantIdEqualTo(MerchantUtils.getUserMerchantId());

        // The total is counted before order, offset and row limit are set, so it covers every
        // matching theme and not just this page.
        int count = 0;
        count = activityThemeDAO.countByExample(themePoExample);
        themePoExample.setOrderByClause("create_time desc");
        // currentPage is 1-based; for example, page 3 at 10 per page gives offset (3-1)*10 = 20
        // and rows 10.
        themePoExample.setOffset((pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage());
        themePoExample.setRows(pagerRequestVO.getItemsPerPage());
        List<ActivityThemePO> activityThemePoList = null;
        activityThemePoList = activityThemeDAO.selectByExample(themePoExample);

        //前端来查询标签列表时才需要查数量
        Map<Long, Long> themeIdAndCountMap = Maps.newHashMap();
        // Counts are gathered only when a filter object is present and its queryType equals
        // QUERY_TAG_LIST_COUNT_1; otherwise the map stays empty and no count is set.
        if(null != pagerRequestVO.getObj() && BackPromotionConstant.QUERY_TAG_LIST_COUNT_1.equals(pagerRequestVO.getObj().getQueryType())){
        // Guards the relation query so it is never built with an empty theme id list.
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(activityThemePoList)) {
            List<Long> themeIdList = com.calvatro.basics.utils.Collections3.extractToList(activityThemePoList, "id");
            //然后统计每个标签关联的活动个数
                List<ActivityThemeRelatePO> activityThemeRelatePoList = queryActivityThemeRelateList(themeIdList);

            if (com.calvatro.basics.utils.Collections3.isNotEmpty(activityThemeRelatePoList)) {
                // Tallies relation rows per theme; for example, rows with themeIds [5,5,7] give
                // {5:2, 7:1}. Only themes on the current page are counted.
                for (ActivityThemeRelatePO relatePo : activityThemeRelatePoList) {
                    Long value = themeIdAndCountMap.get(relatePo.getThemeId());
                    if (null == value) {
                        themeIdAndCountMap.put(relatePo.getThemeId(), 1L);
                    } else {
                        themeIdAndCountMap.put(relatePo.getThemeId(), ++value);
                    }
                }
            }
        }
        }

        List<ActivityThemeVO> themeVoList = Lists.newArrayList();
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(activityThemePoList)) {
            for (ActivityThemePO theme : activityThemePoList) {
                ActivityThemeVO themeVO = new ActivityThemeVO();
                themeVO.setThemeId(theme.getId());
                themeVO.setThemeName(theme.getThemeName());

                //封装已关联数量
                if (themeIdAndCountMap.containsKey(theme.getId())) {
                    themeVO.setCount(themeIdAndCountMap.get(theme.getId()));
                }
                themeVoList.add(themeVO);
            }
        }
        // The total reflects all matching themes even when the requested page is empty.
        result.setTotal(count);
        result.setListObj(themeVoList);
        return result;
    }

    /**
     * Returns every relation row for the given theme ids in the current company, as given by
     * InputDTOBuilder, with no isDeleted filter. Its only caller passes a non-empty list.
     */
    private List<ActivityThemeRelatePO> queryActivityThemeRelateList(List<Long> themeIdList) {

        ActivityThemeRelatePOExample relatePoExample = new ActivityThemeRelatePOExample();
        ActivityThemeRelatePOExample.Criteria relateCriteria = relatePoExample.createCriteria();
        relateCriteria.andThemeIdIn(themeIdList);
        relateCriteria.andCompanyIdEqualTo(InputDTOBuilder.getCompanyId());
        List<ActivityThemeRelatePO> activityThemeRelatePoList = null;
        activityThemeRelatePoList = activityThemeRelateDAO.selectByExample(relatePoExample);
        return activityThemeRelatePoList;
    }

    /*
     *  描述 : 根据活动id和活动类型查询已关联标签的id列表
     */
    @Override
    public ActivityTypeRelateVO queryRelateThemeIdListByActivityId(ActivityThemeInputVO inputVO) {

        ActivityThemeRelatePOExample relateExample = new ActivityThemeRelatePOExample();
        ActivityThemeRelatePOExample.Criteria relateCriteria = relateExample.createCriteria();
        relateCriteria.andActivityIdEqualTo(inputVO.getActivityId());
        relateCriteria.andActivityTypeEqualTo(inputVO.getPromotionType());
        relateCriteria.andIsDeletedEqualTo(0);
        relateCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<ActivityThemeRelatePO> activityThemeRelateList = null;
        activityThemeRelateList = activityThemeRelateDAO.selectByExample(relateExample);

        if (com.calvatro.basics.utils.Collections3.isNotEmpty(activityThemeRelateList)) {
            List<Long> themeIdList = com.calvatro.basics.utils.Collections3.extractToList(activityThemeRelateList, "themeId");
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(themeIdList)) {
                ActivityTypeRelateVO relateVO = new ActivityTypeRelateVO();
                relateVO.setThemeIdList(themeIdList);
                return relateVO;
            }
        }
        return null;
    }

    /*
     *  描述 : 根据活动id和活动类型查询已关联标签名称
     */
    @Override
    public List<ThemeResultDTO> queryThemeInfoByPromotionId(ActivityThemeInputDTO inputDTO) {

        //查询主题开关
        String themeShow = oscPageInfoManage.getValue("themeShowFlag", "");
        if(!"1".equals(themeShow)){
            return null;
        }

        //根据activityId查询关联表
        ActivityThemeRelatePOExample themeRelatePoExample = new ActivityThemeRelatePOExample();
        ActivityThemeRelatePOExample.Criteria relateCriteria = themeRelatePoExample.createCriteria();
        relateCriteria.andActivityIdEqualTo(inputDTO.getActivityId());
        relateCriteria.andActivityTypeEqualTo(inputDTO.getActivityType());
        List<ActivityThemeRelatePO> relatePoList = Lists.newArrayList();
        relatePoList = activityThemeRelateDAO.selectByExample(themeRelatePoExample);
        if(com.calvatro.basics.utils.Collections3.isEmpty(relatePoList)){
            return null;
        }

        List<Long> themeIdList = com.calvatro.basics.utils.Collections3.extractToList(relatePoList, "themeId");

        //根据主题id查询主题
        ActivityThemePOExample themePoExample = new ActivityThemePOExample();
        ActivityThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
        themeCriteria.andIdIn(themeIdList);
        List<ActivityThemePO> themePoList = Lists.newArrayList();
        themePoList = activityThemeDAO.selectByExample(themePoExample);
        if(com.calvatro.basics.utils.Collections3.isEmpty(themePoList)){
            return null;
        }

        List<ThemeResultDTO> resultDtoList = Lists.newArrayList();
        for(ActivityThemePO themePo:themePoList){
            ThemeResultDTO resultDTO = new ThemeResultDTO();
            resultDTO.setThemeName(themePo.getThemeName());
            resultDTO.setId(themePo.getId());
            resultDtoList.add(resultDTO);
        }

        return resultDtoList;
    }

    /*
     *  描述 : 根据活动id查询已关联标签
     */
    @Override
    public List<ActivityThemeVO> queryThemeInfoByActivityId(ActivityThemeInputDTO themeInputDTO) {

        List<ThemeResultDTO> resultDtoList = null;
        resultDtoList = queryThemeInfoByPromotionId(themeInputDTO);

        List<ActivityThemeVO> themeVoList = null;
        themeVoList = Lists.newArrayList();
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(resultDtoList)) {
            for (ThemeResultDTO result : resultDtoList) {
                ActivityThemeVO themeVO = new ActivityThemeVO();
                themeVO.setThemeName(result.getThemeName());
                themeVO.setThemeId(result.getId());
                themeVoList.add(themeVO);
            }
        }

        return themeVoList;
    }

}
