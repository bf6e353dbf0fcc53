package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.ActivityScheduleDTO;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.UserContainer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;

    @Resource(name = "activityAttendRecordMpDAO")
    private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;

    @Resource(name = "activityAttendDAO")
    private ActivityAttendDAO activityAttendDAO;

    @Resource(name = "activityScheduleDAO")
    private ActivityScheduleDAO activityScheduleDAO;
    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;

    @Resource
    private PromotionExtDAO promotionExtDAO;

    @Resource
    private PromotionRuleDAO promotionRuleDAO;


    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

    private Long insertPromotion(PromotionInputDTO promotionInputDTO) {
        Long promotionId = null;
        Long companyId = SystemContext.getCompanyId();
        Long userId = UserContainer.getUserInfo().getUserId();
        // 检查活动时间冲突
        checkActivityTimeConflict(promotionInputDTO);

        PromotionPO pRecord = new PromotionPO();
        BeanMapper.copy(promotionInputDTO, pRecord);
        // A new promotion always starts available, with status, schedule status and version at 0,
        // whatever the input says.
        pRecord.setIsAvailable(1);
        pRecord.setStatus(0);
        pRecord.setScheduleStatus(0);
        pRecord.setVersionNo(0);
        pRecord.setCompanyId(companyId);
        pRecord.setCreateUserid(userId);
        pRecord.setCreateUsername(UserContainer.getUserInfo().getUsername());


        // When no limit type is given, limit rule type 1 is used.
        if(null == promotionInputDTO.getLimitType()) {
            pRecord.setLimitRuleType(1);
        }else {
            pRecord.setLimitRuleType(promotionInputDTO.getLimitType());
        }

        //设置活动选品范围
        pRecord.setSelectionRange(promotionInputDTO.getSelectionRange());

        // This must run after BeanMapper.copy, because some branches keep a frontPromotionType
        // that was copied from the input.
        assignFrontPromotionType(pRecord, promotionInputDTO);

        pRecord.setRuleDescLan2(promotionInputDTO.getRuleDescLan2());
        // contentType must be non-null here. For content types 4, 5 and 14 the gift rule must be
        // non-null as well. Gift rule 2 makes the promotion stackable and 1 makes it
        // non-stackable; any other value leaves isSuperposition as copied from the input.
        if(pRecord.getContentType().intValue() == 4 || pRecord.getContentType().intValue() == 5 || pRecord.getContentType().intValue() == 14 ) {
            pRecord.setGiftRule(promotionInputDTO.getPromotionGiftRule());
            if(promotionInputDTO.getPromotionGiftRule().intValue()==2){
                pRecord.setIsSuperposition(1);
            }else  if(promotionInputDTO.getPromotionGiftRule().intValue()==1){
                pRecord.setIsSuperposition(0);
            }
            pRecord.setIsSeckill(0);//默认普通活动
        }
        // prRecords stays null when the input has no rules. The rule loop below is then skipped.
        List<PromotionRulePO> prRecords = null;
        if(Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
            prRecords = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
        }
        //类型12的活动入库前先做冲突检查
        if(new Integer(12).equals(pRecord.getPromType())){
            checkPromotionConflict(promotionInputDTO, companyId);
        }

        promotionDAO.insert(pRecord);
        promotionId = pRecord.getId();

        // The theme relation is written only when the insert produced a positive id.
        if(Collections3.isNotEmpty(promotionInputDTO.getThemeIdList())  && promotionId>0){
            //关联主题
            ActivityThemeInputDTO activityTheme = new ActivityThemeInputDTO();
            List<PromotionViewDTO> viewDTOList = Lists.newArrayList();
            PromotionViewDTO viewDTO = new PromotionViewDTO();
            viewDTO.setActivityId(promotionId);
            viewDTO.setPromType(promotionInputDTO.getPromType());
            viewDTO.setActivityType(promotionInputDTO.getPromType());
            viewDTOList.add(viewDTO);
            activityTheme.setThemeIdList(promotionInputDTO.getThemeIdList());
            activityTheme.setPromotionList(viewDTOList);
            InputDTO<ActivityThemeInputDTO> inputDTO = InputDTOBuilder.build(activityTheme);
			CommonInputDTO<ActivityThemeInputDTO> commonInputDTO = null;
            commonInputDTO = CommonInputDTO.commonInputDTO(inputDTO);
            refreshActivityThemeRelate(commonInputDTO);
        }

        // Type 15 always gets two fixed rules with condition type 4 and content value 1, one at
        // level 1 and one at level 0. This is independent of any rules sent in the input.
        if(promotionInputDTO.getPromType() == 15){
            List<PromotionRulePO> promotionRlePos = new ArrayList<PromotionRulePO>();
            PromotionRulePO newPromotionRule = new PromotionRulePO();
            newPromotionRule.setPromotionId(promotionId);
            newPromotionRule.setConditionType(4);
            newPromotionRule.setContentType(promotionInputDTO.getContentType());
            newPromotionRule.setLevel(1);
            newPromotionRule.setContentValue(1);
            newPromotionRule.setCompanyId(companyId);
            newPromotionRule.setCreateUserid(userId);
            promotionRlePos.add(newPromotionRule);

            PromotionRulePO newPromotionRuleMain = new PromotionRulePO();
            newPromotionRuleMain.setPromotionId(promotionId);
            newPromotionRuleMain.setConditionType(4);
            newPromotionRuleMain.setContentType(promotionInputDTO.getContentType());
            newPromotionRuleMain.setContentValue(1);
            newPromotionRuleMain.setCompanyId(companyId);
            newPromotionRuleMain.setCreateUserid(userId);
            newPromotionRuleMain.setLevel(0);
            promotionRlePos.add(newPromotionRuleMain);

            promotionRuleDAO.batchInsert(promotionRlePos);

        }

        // Types 1, 5, 6 and 7 get no rules written in this step, even when the input carries a
        // rule list.
        List<Integer> promTypes = Arrays.asList(1, 5, 6, 7);
        if(!promTypes.contains(promotionInputDTO.getPromType())) {
            // Type 4 with content 4, and type 11, ignore the input rule list and store a single
            // default rule with gift show type 2 and content value 1. A condition value of 1 is
            // set only for content type 5.
            if((promotionInputDTO.getPromType().intValue() == 4 && pRecord.getContentType().intValue() == 4)||promotionInputDTO.getPromType().intValue()==11) {

                // 生成一条默认的赠送规则，contentValue固定为1

                PromotionRulePO newPromotionRule = new PromotionRulePO();
                newPromotionRule.setPromotionId(promotionId);
                newPromotionRule.setConditionType(promotionInputDTO.getConditionType());
                newPromotionRule.setContentType(promotionInputDTO.getContentType());
                if(promotionInputDTO.getContentType()==5){
                    newPromotionRule.setConditionValue(new Long(1));
                }
                newPromotionRule.setGiftShowType(2);
                newPromotionRule.setLevel(1);
                newPromotionRule.setContentValue(1);
                newPromotionRule.setCompanyId(companyId);
                newPromotionRule.setCreateUserid(userId);
                promotionRuleDAO.insert(newPromotionRule);
            }else if(Collections3.isNotEmpty(prRecords)) {
                if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType()) || Integer.valueOf(17).equals(promotionInputDTO.getPromType())) {
                    //时间规则或类型17的活动，按condition_value升序排列
                    Collections.sort(prRecords, new Comparator() {
                        public int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getConditionValue()!=null&&o2.getConditionValue()!=null) {
                                return o1.getConditionValue().compareTo(o2.getConditionValue());
                            }
                            return 0;
                        }

                        @Override
                        public int compare(Object o, Object o1) {
                            return compareByConditionValue((PromotionRulePO) o, (PromotionRulePO) o1);
                        }
                    });
                } else {
                    //其他情况按照condition_value降序对折扣规则排序
                    Collections.sort(prRecords, new Comparator() {
                        public int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                return o2.getConditionValue().compareTo(o1.getConditionValue());
                            }
                            return 0;
                        }

                        @Override
                        public int compare(Object o, Object o1) {
                            return compareByConditionValue((PromotionRulePO) o, (PromotionRulePO) o1);
                        }
                    });
                }
                //时间规则中每级规则的起始时间，依次衔接上一级的结束时间
                Date conditionStartTime = promotionInputDTO.getStartTime();
                // Levels are assigned from 1 in sorted order, so any level sent in the input is
                // overwritten.
                int level = 1;
                for (int i = 0; i < prRecords.size(); i++) {
                    PromotionRulePO prRecord = prRecords.get(i);
                    prRecord.setPromotionId(promotionId);
                    prRecord.setCompanyId(companyId);
                    prRecord.setLevel(level++);
                    //判断是否是时间规则
                    if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType())) {
                        prRecord.setConditionStartTime(conditionStartTime);
                        // 按条件单位（天/小时）计算规则结束时间
                        if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_DAY.equals(prRecord.getConditionValueUnit())) {
                            // The offset is added to the activity start time, not to
                            // conditionStartTime. This is what makes the tier values cumulative.
                            prRecord.setConditionEndTime(DateUtils.addDays(promotionInputDTO.getStartTime(),prRecord.getConditionValue().intValue() ) );
                        } else if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_HOUR.equals(prRecord.getConditionValueUnit())) {
                            prRecord.setConditionEndTime(DateUtils.addHours(promotionInputDTO.getStartTime(),prRecord.getConditionValue().intValue()));
                        }
                        //判断计算后的时间规则 结束时间有么有超过活动结束时间 如有超过，则取活动结束时间
                        if (prRecord.getConditionEndTime().after(promotionInputDTO.getEndTime())) {
                            prRecord.setConditionEndTime(promotionInputDTO.getEndTime());
                        }
                        //前台促销类型为1007时
                        if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                            prRecord.setGiftShowType(2);
                        }
                        // Time tiers are chained: each tier starts where the previous one ended.
                        // The end, though, is always counted from the activity start, so condition
                        // values act as cumulative offsets. For example, with a start on the 1st
                        // at 00:00 and tiers of 1 and 2 days, tier 1 runs from the 1st to the 2nd
                        // and tier 2 from the 2nd to the 3rd.
                        conditionStartTime = prRecord.getConditionEndTime();
                    }
                    promotionRuleDAO.insert(prRecord);
                }
            }
        }
        //处理当为限时秒杀的时候
        if(promotionInputDTO.getPromType()==14){
            List<ActivityScheduleDTO> activityScheduleList = promotionInputDTO.getActivityScheduleList();
            List<ActivitySchedulePO> recordList = new ArrayList<>();
            if(!CollectionUtil.isBlank(activityScheduleList)){
                for (ActivityScheduleDTO activityScheduleDTO : activityScheduleList) {
                    ActivitySchedulePO po = BeanMapper.map(activityScheduleDTO, ActivitySchedulePO.class);
                    po.setRefThemeId(promotionId);
                    // The id copied from the DTO is cleared so that each schedule is inserted as a
                    // new row. refThemeId ties the schedule to the new promotion.
                    po.setId(null);
                    recordList.add(po);
                }
            }
            // batchInsert is reached even when no schedules were given, with an empty list.
            activityScheduleDAO.batchInsert(recordList);
        }
        //创建主题活动配置关系
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = buildThemeConfigs(promotionInputDTO,promotionId,companyId);
        // Theme configs are written only when at least one was built.
        if (!mktThemeConfigInputDtoList.isEmpty()){
            mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, userId);
        }

        //类型12的活动添加限制规则
        if (new Integer(12).equals(promotionInputDTO.getPromType()) ){
                PromotionLimitRulePO promLimitRule = buildLimitRule(promotionInputDTO, promotionId, companyId);
                if (promLimitRule!=null){
                    //限制规则入库
                    insertWithTx(promLimitRule);
                }
        }

        return promotionId;
    }

    /**
     * 检查限时秒杀的活动时间是否存在冲突
     * @param promotionInputDTO
     */
    private void checkActivityTimeConflict(PromotionInputDTO promotionInputDTO) {

        boolean isTimeRepeat = false;
        //只针对限时秒杀，商家类型为3的不检查
        if(promotionInputDTO.getPromType().compareTo(14) == 0 && !Integer.valueOf(3).equals(promotionInputDTO.getMerchantType())){
            //只匹配状态为5、6的活动
            List<Integer> statusList = new ArrayList<>();
            statusList.add(5);
            statusList.add(6);
            isTimeRepeat = hasTimeOverlap(promotionInputDTO,14,statusList);
            if(isTimeRepeat){
                LogUtils.getLogger(getClass()).error("活动时间冲突，请更改活动时间");
                throw OdyExceptionFactory.businessException("050373");
            }
        }
    }

    /**
     * 判断 某个活动类型在一定时间内，同一个商家是否存在多条活动
     * @param promotionInputDTO  输入的活动数据
     * @param promType  活动类型
     * @param statusList 状态集合
     * @return true 该时间内某商家已经存在某类型活动
     */
    private boolean hasTimeOverlap(PromotionInputDTO promotionInputDTO , Integer promType,List<Integer> statusList) {

        // 获取该商家指定类型、状态的活动
        List<PromotionPO> listPromotion = listPromotionsByMerchant(promotionInputDTO.getCreateMerchantId(), promType, statusList);
        if (CollectionUtils.isNotEmpty(listPromotion)) {
            for (PromotionPO promotionPO : listPromotion) {
                //判断活动时间是否冲突
                if(!promotionPO.getId().equals(promotionInputDTO.getPromotionId())){
                    // Both ranges are treated as closed intervals. An existing activity that ends
                    // exactly when the new one starts is still a conflict, because neither
                    // before() nor after() is true for equal instants.
                    if (!(promotionPO.getEndTime().before(promotionInputDTO.getStartTime()) || promotionPO.getStartTime().after(promotionInputDTO.getEndTime()))) {
                        //冲突
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * 查询活动信息
     * @param createMerchantId
     * @param statusList
     * @param promType
     * @return
     */
    private List<PromotionPO> listPromotionsByMerchant(Long createMerchantId, Integer promType, List<Integer> statusList) {
        // These keys are the parameter names the DAO query reads, so renaming one changes the
        // filter.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("createMerchantId",createMerchantId);
        paramMap.put("promType",promType);
        paramMap.put("statusList",statusList);
        return promotionExtDAO.queryPromotionListByCreateMerchantId(paramMap);
    }

    /**
     * 分配前台促销类型
     *
     * @param pRecord 待入库的促销活动
     * @param promotionInputDTO 输入的活动数据
     * @return 传入的促销活动
     */
    private PromotionPO assignFrontPromotionType(PromotionPO pRecord, PromotionInputDTO promotionInputDTO) {
        // With no promotion or no promType, the record is returned unchanged.
        if(pRecord == null || pRecord.getPromType() == null) {
            return pRecord;
        }
        if(pRecord.getPromType().intValue() == PromotionType.SINGLE.getType()) {//单品促销
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 1) {
                    pRecord.setFrontPromotionType(1);//打折
                }else if(pRecord.getContentType().intValue() == 2) {
                    pRecord.setFrontPromotionType(7);//减价
                }else if(pRecord.getContentType().intValue() == 3) {
                    pRecord.setFrontPromotionType(8);//特价
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.FULL_QUOTA.getType()) {//满额促销
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 2) {
                    pRecord.setFrontPromotionType(1001);//满减
                }else if(pRecord.getContentType().intValue() == 3) {
                    pRecord.setFrontPromotionType(1002);//满折
                }
            }
        }else if(Integer.valueOf(1027).equals(pRecord.getFrontPromotionType())){
            pRecord.setFrontPromotionType(1027);
        }else if(pRecord.getPromType().intValue() == PromotionType.FULL_NUM.getType()) {//满件促销
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 2) {
                    pRecord.setFrontPromotionType(1003);//减
                }else if(pRecord.getContentType().intValue() == 3) {
                    pRecord.setFrontPromotionType(1004);//折
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.GIFT.getType()) {//赠送促销
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 4) {
                    if(promotionInputDTO.getConditionType() != null) {
                        if(promotionInputDTO.getConditionType().intValue() == 1) {
                            pRecord.setFrontPromotionType(1005);//满件赠
                        }else if(promotionInputDTO.getConditionType().intValue() == 2){
                            pRecord.setFrontPromotionType(1006);//满额赠
                        }
                    }
                }else if(pRecord.getContentType().intValue() == 5) {
                    pRecord.setFrontPromotionType(1007);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PROXY_RECRUIT.getType()) {//代言招募活动
            // This branch and the next one require contentType 6 before testing for 4.
            if(pRecord.getContentType() != null && pRecord.getContentType().intValue() == 6) {
                if(pRecord.getContentType().intValue() == 4) {
                    if(promotionInputDTO.getConditionType() != null) {
                        if(promotionInputDTO.getConditionType().intValue() == 1) {
                            pRecord.setFrontPromotionType(1008);
                        }else if(promotionInputDTO.getConditionType().intValue() == 2){
                            pRecord.setFrontPromotionType(1009);
                        }
                    }
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PROXY_UPGRADE.getType()) {//代言升级活动
            if(pRecord.getContentType() != null && pRecord.getContentType().intValue() == 6) {
                if(pRecord.getContentType().intValue() == 4) {
                    if(promotionInputDTO.getConditionType() != null) {
                        if(promotionInputDTO.getConditionType().intValue() == 1) {
                            pRecord.setFrontPromotionType(1010);
                        }else if(promotionInputDTO.getConditionType().intValue() == 2){
                            pRecord.setFrontPromotionType(1011);
                        }
                    }
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.SECKILL.getType()){//限时秒杀
            pRecord.setFrontPromotionType(1012);
        }else if(Integer.valueOf(1028).equals(pRecord.getFrontPromotionType())) {
            pRecord.setFrontPromotionType(1028);
        }else if(Integer.valueOf(1029).equals(pRecord.getFrontPromotionType())) {
            pRecord.setFrontPromotionType(1029);
        }else if(Integer.valueOf(1030).equals(pRecord.getFrontPromotionType())) {
            pRecord.setFrontPromotionType(1030);
        }else if(pRecord.getPromType().intValue() == PromotionType.FLASH_PURCHASE.getType()){
            pRecord.setFrontPromotionType(1013);
        }else if(pRecord.getPromType().intValue() == PromotionType.FREE_DELIVERY.getType()){//包邮
            if(promotionInputDTO.getConditionType() != null) {
                if(promotionInputDTO.getConditionType().intValue() == 1){
                    pRecord.setFrontPromotionType(1014);
                }else if(promotionInputDTO.getConditionType().intValue() == 2){
                    pRecord.setFrontPromotionType(1015);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.COMBINATION.getType()) {
            if(promotionInputDTO.getConditionType() != null) {
                // contentType is unboxed here without a null check, so for COMBINATION it must be
                // non-null once conditionType is set.
                if(promotionInputDTO.getContentType() == 12) {
                    pRecord.setFrontPromotionType(1016);
                }else if(promotionInputDTO.getContentType() == 13){
                    pRecord.setFrontPromotionType(1017);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.EXCHANGE_PURCHASE.getType()) {
            if(promotionInputDTO.getConditionType() != null) {
                if(promotionInputDTO.getConditionType().intValue() == 1){
                    pRecord.setFrontPromotionType(1018);
                }else if(promotionInputDTO.getConditionType().intValue() == 2){
                    pRecord.setFrontPromotionType(1019);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PAY_DISCOUNT.getType()){
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 15) {
                    pRecord.setFrontPromotionType(1020);
                }else if(pRecord.getContentType().intValue() == 16){
                    pRecord.setFrontPromotionType(1021);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PRE_SALE.getType()){//预售活动
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 17) {
                    pRecord.setFrontPromotionType(1022);
                }else if(pRecord.getContentType().intValue() == 19){
                    pRecord.setFrontPromotionType(1024);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PANIC_BUY.getType()){//抢购
            pRecord.setFrontPromotionType(1023);
        }else if(pRecord.getPromType().intValue() == PromotionType.PACKAGE_BUY.getType()){
            pRecord.setFrontPromotionType(1025);
        }else if(pRecord.getPromType().intValue() == PromotionType.TRIAL.getType()){
            if(pRecord.getContentType()!=null&&pRecord.getContentType().intValue() == 21){
                pRecord.setFrontPromotionType(1026);
            }
        }else if (pRecord.getPromType().intValue() == PromotionType.CROWDFUNDING.getType()){
            pRecord.setFrontPromotionType(1031);
        }else if (pRecord.getPromType().intValue() == PromotionType.X_OFFER_BUY.getType()){
            // When contentType matches none of the listed values, frontPromotionType stays as
            // copied from the input. The same holds for every branch above.
            if (pRecord.getContentType()!=null){
                if (pRecord.getContentType() == 25){
                    pRecord.setFrontPromotionType(1033);
                }else if (pRecord.getContentType() == 24){
                    pRecord.setFrontPromotionType(1032);
                }else if (pRecord.getContentType() == 2){
                    pRecord.setFrontPromotionType(1034);
                }
            }
        }
        return pRecord;
    }

}
