/*
 * Maintains activity themes (tags) and their links to promotion activities through one DAO for
 * themes and one for theme-activity relations. Renaming validates the name and checks it is unique
 * among the current merchant's non-deleted themes. Deleting sets a flag and then also clears the
 * theme's relations for the company. Adding runs the same uniqueness check before inserting. Batch
 * linking turns the request into PromotionViewDTOs and hands them to
 * batchsetActivityThemeRelateWithTx, which acts only when the config value themeShowFlag is "1".
 * That method either replaces one activity's links or adds only the missing theme-activity pairs
 * for several activities.
 */
package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.MerchantUtils;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.ActivityThemeWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.basics.dao.promotion.ActivityThemeDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.ActivityThemePO;
import com.calvatro.basics.promotion.model.po.ActivityThemePOExample;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeInputVO;
import com.calvatro.basics.promotion.model.vo.ActivityTypeRelateVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("activityThemeWriteManage")
public class ActivityThemeWriteManageImpl implements ActivityThemeWriteManage {

    /**
     * Only checkThemeNameRepeat writes to this logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(ActivityThemeWriteManageImpl.class);

    /**
     * Reads and writes theme rows; both the name check and the update go through it.
     */
    @Resource(name = "activityThemeDAO")
    private ActivityThemeDAO activityThemeDAO;

    /**
     * Holds theme-activity relation rows, which are keyed by theme id, activity id and activity
     * type.
     */
    @Resource(name = "activityThemeRelateDAO")
    private ActivityThemeRelateDAO activityThemeRelateDAO;

    /**
     * Supplies the themeShowFlag setting that gates all relation writes in
     * batchsetActivityThemeRelateWithTx.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * 活动标签更新
     * 适用于修标签名称 、删除标签、点击标签后跟新关联关系
     *
     * @param inputVO
     * @return
     */
    @Override
    public Boolean updateActivityThemeInfoWithTx(ActivityThemeInputVO inputVO) {
        ActivityThemePO themePo = new ActivityThemePO();
        themePo.setId(inputVO.getThemeId());
        themePo.setUpdateTime(new Date());
        // Any update type other than rename or delete changes only updateTime on the theme.
        if (BackPromotionConstant.UPDATE_THEME_NAME_0.equals(inputVO.getUpdateType())) {
            // 为修改标签名称时
            if (StringUtils.isBlank(inputVO.getThemeName()) || inputVO.getThemeName().length() > 10) {
                throw OdyExceptionFactory.businessException("050323");
            }
            themePo.setThemeName(inputVO.getThemeName());
            if (checkThemeNameRepeat(inputVO.getThemeName())) {
                throw OdyExceptionFactory.businessException("050324");
            }
        } else if (BackPromotionConstant.UPDATE_THEME_DELETED_1.equals(inputVO.getUpdateType())) {
            // This is a soft delete: the row stays, and later name checks ignore it because they
            // filter on isDeleted = 0.
            themePo.setIsDeleted(1);
        }
        // A selective update writes only the fields set on themePo, so columns left null keep
        // their stored values.
        activityThemeDAO.updateByPrimaryKeySelective(themePo);

        // Relation cleanup runs after the theme row is marked deleted and is scoped by company id
        // and theme id.
        if (BackPromotionConstant.UPDATE_THEME_DELETED_1.equals(inputVO.getUpdateType())) {
            // 为删除标签时将关联关系也删除
            Map<String, Object> params = Maps.newHashMap();
            params.put("companyId", InputDTOBuilder.getCompanyId());
            params.put("themeId", inputVO.getThemeId());
            activityThemeRelateDAO.updateActivityRetaleInfo(params);
        }
        return true;
    }

    /**
     * 批量设置活动标签，标签列表页
     *
     * @param inputVO
     * @return
     */
    @Override
    public Boolean batchSetActivityThemeRelate(ActivityThemeInputVO inputVO) {
        //活动标签DTO
        ActivityThemeInputDTO themeInputDTO = new ActivityThemeInputDTO();
        List<PromotionViewDTO> viewDtoList = Lists.newArrayList();
        //活动类型关联VO
        for (ActivityTypeRelateVO typeRelateVO : inputVO.getActivityTypeList()) {
            // Null entries in the activity type list are skipped rather than failing the whole
            // batch.
            if (null == typeRelateVO) {
                continue;
            }
            PromotionViewDTO viewDTO = new PromotionViewDTO();
            // Both activityType and promType come from the same promotionType.
            viewDTO.setActivityType(typeRelateVO.getPromotionType());
            viewDTO.setPromType(typeRelateVO.getPromotionType());
            viewDTO.setActivityId(typeRelateVO.getActivityId());
            viewDtoList.add(viewDTO);
        }
        themeInputDTO.setPromotionList(viewDtoList);
        themeInputDTO.setThemeIdList(inputVO.getThemeIdList());
        //批量将活动和标签设置关联
        batchsetActivityThemeRelateWithTx(themeInputDTO);
        return true;
    }

    /**
     * 新增活动标签
     *
     * @param inputVO
     * @return
     */
    @Override
    public Long addActivityThemeInfoWithTx(ActivityThemeInputVO inputVO) {
        // The uniqueness check runs before insert, so a duplicate name fails with 050324 and no
        // row is written.
        if (checkThemeNameRepeat(inputVO.getThemeName())) {
            throw OdyExceptionFactory.businessException("050324");
        }
        ActivityThemePO themePo = new ActivityThemePO();
        themePo.setThemeName(inputVO.getThemeName());
        //创建商家Id
        themePo.setCreateMerchantId(MerchantUtils.getUserMerchantId());
        activityThemeDAO.insert(themePo);
        // The new id is read back from themePo after the insert, so this depends on the DAO
        // writing the generated key into the object.
        Long themeId = themePo.getId();
        return themeId;
    }

    /**
     * Returns true when the current user's merchant already owns a non-deleted theme with exactly this name.
     */
    private Boolean checkThemeNameRepeat(String themeName) {
        ActivityThemePOExample themePoExample = new ActivityThemePOExample();
        ActivityThemePOExample.Criteria criteria = themePoExample.createCriteria();
        // The filter matches the exact name, the caller's merchant and non-deleted rows. Other
        // merchants may therefore use the same name, and names of deleted themes can be reused.
        criteria.andThemeNameEqualTo(themeName);
        criteria.andCreateMerchantIdEqualTo(MerchantUtils.getUserMerchantId());
        criteria.andIsDeletedEqualTo(0);
        List<ActivityThemePO> activityThemePoList = activityThemeDAO.selectByExample(themePoExample);
        if (Collections3.isNotEmpty(activityThemePoList)) {
            logger.error("已存在相同名称的标签!");
            return true;
        }
        return false;
    }

    /**
     * 将活动和标签设置关联
     *
     * @param themeInputDTO
     * @return
     */
    @Override
    public Boolean batchsetActivityThemeRelateWithTx(ActivityThemeInputDTO themeInputDTO) {

        // A missing setting defaults to "", so relations are left untouched unless the flag is
        // explicitly "1".
        String themeShow =  oscPageInfoManage.getValue("themeShowFlag", "");
        if(!"1".equals(themeShow)){
            //未开启
            return false;
        }
        Map<Long, List<String>> themeIdAndActivityIdMap = Maps.newHashMap();
        List<PromotionViewDTO> promotionViewList = themeInputDTO.getPromotionList();
        List<Long> themeIdList = themeInputDTO.getThemeIdList();
        List<Long> activityIdList = Collections3.extractToList(promotionViewList, "activityId");
        // With exactly one activity, its existing links for that activity type are removed first.
        // The theme list then replaces that activity's set of themes, and an empty theme list
        // simply leaves it with none. An empty promotion list takes the multi-activity branch
        // instead.
        if (activityIdList.size() == 1) {
            //只将当前活动和标签关联信息置为无效
            Long activityId = activityIdList.get(0);
            Map<String, Object> deleteParams = new HashMap<>();
            deleteParams.put("activityId", activityId);
            deleteParams.put("companyId", InputDTOBuilder.getCompanyId());
            deleteParams.put("activityType", promotionViewList.get(0).getActivityType());
            activityThemeRelateDAO.deleteActivityThemeRelate(deleteParams);
        } else {
            //将多个活动和指定批量标签关联
            List<ActivityThemeRelatePO> themeRelatePoList = buildActivityRelateInfo(themeIdList, promotionViewList, null);
            Map<String, Object> havaRelateParams = new HashMap<>();
            havaRelateParams.put("companyId", InputDTOBuilder.getCompanyId());
            havaRelateParams.put("activityList", themeRelatePoList);
            List<ActivityThemeRelatePO> havaRelateList = activityThemeRelateDAO.queryActivityThemeRelateThemeList(havaRelateParams);

            if (Collections3.isNotEmpty(havaRelateList)) {
                //说明之前存在关联关系，此次数据不再插入
                for (ActivityThemeRelatePO relatePo : havaRelateList) {
                    if (themeIdAndActivityIdMap.containsKey(relatePo.getThemeId())) {
                        // Existing links are keyed as "activityId_activityType" per theme. For
                        // example, activity 15 of type 3 under theme 7 adds "15_3" to the list for
                        // 7.
                        themeIdAndActivityIdMap.get(relatePo.getThemeId()).add(relatePo.getActivityId() + "_" + relatePo.getActivityType());
                    } else {
                        List<String> activityIds = Lists.newArrayList();
                        activityIds.add(relatePo.getActivityId() + "_" + relatePo.getActivityType());
                        themeIdAndActivityIdMap.put(relatePo.getThemeId(), activityIds);
                    }
                }
            }
        }
        // On the single-activity path the map is still empty, so every pair is built. On the multi
        // path, pairs already linked are skipped, which avoids inserting duplicates.
        List<ActivityThemeRelatePO> themeRelateList = buildActivityRelateInfo(themeIdList, promotionViewList, themeIdAndActivityIdMap);
        // If nothing is left to insert, the call succeeds without touching the DAO.
        if (Collections3.isEmpty(themeRelateList)) {
            return true;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", InputDTOBuilder.getCompanyId());
        params.put("activityList", themeRelateList);
        activityThemeRelateDAO.batchInsert(themeRelateList);
        return true;
    }

    /**
     * 构建活动和标签的映射关系
     * 已经有过映射的将不进行构造
     *
     * @param themeIdList
     * @param promotionList
     * @return
     */
    private List<ActivityThemeRelatePO> buildActivityRelateInfo(List<Long> themeIdList, List<PromotionViewDTO> promotionList, Map<Long, List<String>> themeIdAndActivityIdMap) {
        List<ActivityThemeRelatePO> themeRelateList = Lists.newArrayList();
        // A null or empty theme list yields no rows.
        if (Collections3.isEmpty(themeIdList)) {
            return themeRelateList;
        }
        for (Long themeId : themeIdList) {
            if (null == themeId) {
                continue;
            }
            // Builds one row per non-null theme and activity pair. For example, 2 themes and 3
            // activities give up to 6 rows, minus any pairs found in the map.
            for (PromotionViewDTO promotion : promotionList) {
                if (null == promotion) {
                    continue;
                }
                if (null != themeIdAndActivityIdMap) {
                    if (themeIdAndActivityIdMap.containsKey(themeId) && themeIdAndActivityIdMap.get(themeId).contains(promotion.getActivityId() + "_" + promotion.getActivityType())) {
                        continue;
                    }
                }
                ActivityThemeRelatePO relatePo = new ActivityThemeRelatePO();
                relatePo.setThemeId(themeId);
                relatePo.setActivityId(promotion.getActivityId());
                relatePo.setActivityType(promotion.getActivityType());
                relatePo.setCreateTime(new Date());
                relatePo.setCompanyId(InputDTOBuilder.getCompanyId());
                relatePo.setIsDeleted(0);
                relatePo.setIsAvailable(1);
                relatePo.setCreateTime(new Date());
                // This overwrites the company id set a few lines above, so the stored value comes
                // from SystemContext.
                relatePo.setCompanyId(SystemContext.getCompanyId());
                // Creator name and id are read from the current user context for every row, so a
                // logged-in user is required here.
                relatePo.setCreateUsername(UserContainer.getUserInfo().getUsername());
                relatePo.setCreateUserid(UserContainer.getUserInfo().getUserId());
                themeRelateList.add(relatePo);
            }
        }
        return themeRelateList;
    }
}
