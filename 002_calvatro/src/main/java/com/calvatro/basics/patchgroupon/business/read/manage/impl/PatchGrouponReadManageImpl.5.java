package com.calvatro.basics.patchgroupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.basics.common.model.facade.order.dto.result.GrouponPageResult;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttNameOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserAPIDTO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponCheckInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.GrouponDetailListDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponCheckOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInstVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchInstInfoVO;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Read-side logic for patch groupons: instance lookup, captain/member sorting and
 * validation of groupon create and pay checks.
 */
@Service("patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage {

    @Resource
    PatchGrouponThemeDAO patchGrouponThemeDaoRead;

    @Resource
    PatchGrouponMpDAO patchGrouponMpDaoRead;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoRead;

    private Logger logger = LogUtils.getLogger(getClass());

    @Autowired
    private UserRemoteService userRemoteService;
    @Resource
    private OrderReadRemoteService orderReadRemoteService;
    @Override
    public PatchGrouponCheckOutputDTO checkGrouponCreatePay(CommonInputDTO<PatchGrouponCheckInputDTO> patchGrouponCheckInputDTOCommonInputDTO) {
        // 验证参数
        validateCreatePayParams(patchGrouponCheckInputDTOCommonInputDTO);

        PatchGrouponCheckInputDTO checkInputDTO = patchGrouponCheckInputDTOCommonInputDTO.getData();
        PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
        // Only instances in these status codes can be paid for. Deleted rows, and instances in any
        // other status, are reported as a missing order.
        instPOExample.createCriteria()
                .andIdEqualTo(checkInputDTO.getInstanceID())
                .andStatusIn(Arrays.asList(0, 1, 2, 3, 6))
                .andIsDeletedEqualTo(0);

        List<PatchGrouponInstPO> instPOList = patchGrouponInstDaoRead.selectByExample(instPOExample);
        if(CollectionUtils.isEmpty(instPOList)){
            logger.error("检查拼团团单列表参数为空：{}",JSON.toJSONString(patchGrouponCheckInputDTOCommonInputDTO));
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_ORDER_NOT_EXISTS.getCode());
        }
        // The theme id is always taken from the found instance, overwriting any theme id the
        // caller sent, so later checks run against the instance's own theme.
        patchGrouponCheckInputDTOCommonInputDTO.getData().setPatchGrouponID(instPOList.get(0).getRefPatchGrouponTheme());

        PatchGrouponCheckOutputDTO checkOutputDTO = new PatchGrouponCheckOutputDTO();
        checkoutGroupon(patchGrouponCheckInputDTOCommonInputDTO);
        checkOutputDTO.setReturnResult(true);

        return checkOutputDTO;
    }

    @Override
    public GrouponPageResult<PatchGrouponInstVO> getGroupingInstInfo(Integer totalLimit, PatchGrouponInfoDetailVO inputVO) {
        GrouponPageResult<PatchGrouponInstVO> pageResult = new GrouponPageResult<>();
        pageResult.setListObj(Lists.newArrayList());
        pageResult.setTotal(0);
        // The remaining quantity below is worked out against this limit. A non-null totalLimit is
        // used as given and skips the theme lookup, so grouponMembers in the result is then left
        // unset.
        Integer limit = null;
        if (totalLimit == null) {
            PatchGrouponThemePO patchGrouponThemePO = patchGrouponThemeDaoRead.selectByPrimaryKey(inputVO.getPatchGrouponThemeId());
            if (patchGrouponThemePO == null) {
                throw OdyExceptionFactory.businessException("332003");
            } else {
                limit = patchGrouponThemePO.getGroupMembers();
                pageResult.setGrouponMembers(patchGrouponThemePO.getGroupMembers());
            }
        } else {
            limit = totalLimit;
        }
        //查询当前时间
        pageResult.setCurrentTime(System.currentTimeMillis());
        List<PatchGrouponInstVO> patchGrouponInstList = Lists.newArrayList();
        //分页内容
        PageInfo<PatchGrouponInstPO> grouponList = getGrouponList(inputVO);

        // 判断参团信息是否为空
        if (CollectionUtils.isEmpty(grouponList.getList())) {
            return pageResult;
        }
        List<Long> instIds = grouponList.getList().stream().map(BasePO::getId).collect(Collectors.toList());
        /**
         * 获取拼团 团单对应参团信息表
         */
        GrouponDetailListDTO listDTO = getGrouponDetailListByInstId(instIds);
        // No detail data means an empty page with total 0, even when instances were found.
        if (listDTO == null) {
            return pageResult;
        }
        Map<Long, List<PatchGrouponDetailPO>> grouponDetailListByInstId = listDTO.getGrouponDetailMap();

        // 查询用户头像列表
        List<Long> userId = listDTO.getUserIds();

        List<UserAPIDTO> userByIds = userRemoteService.getUserByIds(userId, InputDTOBuilder.getCompanyId(), true);
        // 查询团长注册时间
        Map<Long, UserAPIDTO> userAvatarMap = userByIds.stream().collect(Collectors.toMap(UserAPIDTO::getId, s -> s,(listSubOld,listSubNew)->listSubNew));
        // 遍历团单列表
        for (PatchGrouponInstPO patchGrouponInstPO : grouponList.getList()) {
            List<PatchGrouponDetailPO> patchGrouponDetailPOS = grouponDetailListByInstId.get(patchGrouponInstPO.getId());
            PatchGrouponInstVO instVO = new PatchGrouponInstVO();
            List<PatchInstInfoVO> patchInstInfo = new ArrayList<>();
            // An instance with no detail rows is left out of the list, while the total still
            // counts it.
            if (patchGrouponDetailPOS == null) {
                continue;
            }
            for (PatchGrouponDetailPO patchGrouponDetailPO : patchGrouponDetailPOS) {
                PatchInstInfoVO patchInstInfoVO = new PatchInstInfoVO();
                patchInstInfoVO.setCustomerId(patchGrouponDetailPO.getCustomerId());
                // Users missing from the remote result keep a null avatar and are not dropped.
                if (userAvatarMap.containsKey(patchGrouponDetailPO.getCustomerId())) {
                    UserAPIDTO userAPIDTO = userAvatarMap.get(patchGrouponDetailPO.getCustomerId());
                    patchInstInfoVO.setCustomerAvatarUrl(userAPIDTO.getHeadPicUrl());
                }
                patchInstInfoVO.setId(patchGrouponDetailPO.getId());
                patchInstInfoVO.setCustomerName(patchGrouponDetailPO.getReceiveMember());
                patchInstInfoVO.setJoinTime(patchGrouponDetailPO.getJoinTime());
                patchInstInfo.add(patchInstInfoVO);
            }
            // The captain's registration time is only set when the captain is among the users
            // fetched for the detail rows.
            UserAPIDTO headUser = userAvatarMap.get(patchGrouponInstPO.getCatptainId());
            if (headUser != null) {
                // 团长注册时间
                instVO.setLeaderRegistrationTime(headUser.getCreateTime());
            }
            instVO.setOpeningTime(patchGrouponInstPO.getLaunchTime());
            instVO.setCatptainId(patchGrouponInstPO.getCatptainId());
            instVO.setGrouponCode(patchGrouponInstPO.getId());
            instVO.setPatchInstInfo(patchInstInfo);
            instVO.setPatchGrouponEndTime(patchGrouponInstPO.getExpireTime());
            // Leftover places are group size minus joined details, e.g. 5 members with 3 details
            // gives 2. Null when no size is known, and it can go below zero if more details than
            // the size are returned.
            instVO.setRemainQty(limit != null ? limit - instVO.getPatchInstInfo().size() : null);
            patchGrouponInstList.add(instVO);

        }
        List<PatchGrouponInstVO> instVOS = sortByUserCreateTimeAndGrouponCreateTime(patchGrouponInstList);
        // The total is the paged count from getGrouponList, not the size of the list built here,
        // so the two can differ after instances are skipped.
        pageResult.setTotal((int) grouponList.getTotal());
        pageResult.setListObj(instVOS);
        return pageResult;
    }

    private List<PatchGrouponInstVO> sortByUserCreateTimeAndGrouponCreateTime(List<PatchGrouponInstVO> instVOList) {
        List<PatchGrouponInstVO> newList = Lists.newArrayList();
        List<PatchGrouponInstVO> oldList = new ArrayList<>();
        // Empty input returns before the remote member lookup is called.
        if (CollectionUtils.isEmpty(instVOList)) {
            return Lists.newArrayList();
        }
        List<Long> captainIds = instVOList.stream().map(PatchGrouponInstVO::getCatptainId).collect(Collectors.toList());
        Map<Long, Integer> captainNewMemberMap = orderReadRemoteService.getCustomerMemberMapInfo(captainIds);
        // 根据会员信息表信息 分两个列表 团长是新会员 放到newList 不是新会员放到oldList里面 团长是新会员优先展示
        for (PatchGrouponInstVO patchGrouponInstVO : instVOList) {
            // A captain found in the order-side member map counts as an existing member and goes
            // to oldList. Only captains missing from that map are treated as new and listed first.
            if (captainNewMemberMap.containsKey(patchGrouponInstVO.getCatptainId())) {
                oldList.add(patchGrouponInstVO);
            } else {
                newList.add(patchGrouponInstVO);
            }
        }
        // 根据开团时间 排序
        newList.sort(Comparator.comparing(PatchGrouponInstVO::getOpeningTime));
        oldList.sort(Comparator.comparing(PatchGrouponInstVO::getOpeningTime));
        // New-member captains come first, each group ordered by opening time ascending. Both sorts
        // throw if any opening time is null, because Comparator.comparing uses natural ordering.
        newList.addAll(oldList);
        return newList;
    }


    /**
     * 数据处理：属性名到属性值的映射，为空时返回null
     */
    private Map<String, String> processMpSeris(List<MerchantProductAttNameOutDTO> seris) {
        Map<String,String> serisMap= new HashMap<>();
        if(Collections3.isNotEmpty(seris)){
            for (MerchantProductAttNameOutDTO mpAttNameDto:seris) {
                serisMap.put(mpAttNameDto.getAttName(), mpAttNameDto.getAttValue());
            }
        }
        // An empty result is returned as null, not as an empty map. When attribute names repeat,
        // the later value wins.
        if(serisMap.isEmpty()){
            return null;
        }
        return serisMap;
    }



    /**
     * 拼团检查
     */
    @Override
    public PatchGrouponCheckOutputDTO checkGrouponCondition(CommonInputDTO<PatchGrouponCheckInputDTO> commonInputDTO) {

        PatchGrouponCheckOutputDTO result = new PatchGrouponCheckOutputDTO();

        PatchGrouponCheckInputDTO inputDTO = commonInputDTO.getData();

        Long patchGrouponId = inputDTO.getPatchGrouponID();
        Long patchGrouponInstId = inputDTO.getInstanceID();
        Integer buyNum = inputDTO.getBuyNum();
        // The purchase quantity is required even though nothing below reads it.
        if (buyNum == null) {
            throw OdyExceptionFactory.businessException("050197");
        }

        // At least one of theme id or instance id is required. When both are given, the instance
        // must still exist, but the caller's theme id is kept.
        if (patchGrouponId == null && patchGrouponInstId == null) {
            throw OdyExceptionFactory.businessException("160043");
        }
        Long grouponId = null;
        PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
        if (patchGrouponInstId != null) {
            instPOExample.createCriteria()
                    .andIdEqualTo(patchGrouponInstId)
                    .andIsDeletedEqualTo(0);

            List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(instPOExample);
            if (CollectionUtils.isEmpty(instList)) {
                throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_ORDER_NOT_EXISTS.getCode());
            }

            grouponId = instList.get(0).getRefPatchGrouponTheme();

        }

        // The theme id is only filled from the instance when the caller gave none.
        if (patchGrouponId == null) {
            commonInputDTO.getData().setPatchGrouponID(grouponId);
        }

        checkoutGroupon(commonInputDTO);

        result.setReturnResult(true);

        return result;
    }

    private void checkoutGroupon(CommonInputDTO<PatchGrouponCheckInputDTO> commonInputDTO) {
        Long patchGrouponId = commonInputDTO.getData().getPatchGrouponID();
        Long companyId = commonInputDTO.getCompanyId();
        Long userId = commonInputDTO.getData().getUserId();
        Long platformId = commonInputDTO.getData().getPlatformId();
        String channelCode = commonInputDTO.getData().getChannelCode();
        PatchGrouponThemePOExample themeExample = new PatchGrouponThemePOExample();
        // Only themes of the caller's company in status 4 that are not deleted pass. Any other
        // theme is reported as not found.
        themeExample.createCriteria()
                .andIdEqualTo(patchGrouponId)
                .andCompanyIdEqualTo(companyId)
                .andStatusEqualTo(4)
                .andIsDeletedEqualTo(0);
        List<PatchGrouponThemePO> themeResultPoList = patchGrouponThemeDaoRead.selectByExample(themeExample);
        if (Collections3.isEmpty(themeResultPoList)) {

            logger.info(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_THEME_NOT_FOUND_EXCEPTION.getMessage() + "\n参数：" + commonInputDTO.toString() +
                    " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
            throw OdyExceptionFactory.businessException("050198");
        }

        PatchGrouponThemePO themeResultPo = themeResultPoList.get(0);

        // 校验拼团活动是否支持该渠道
        //支持的渠道信息
        List<String> channelCodes = Lists.newArrayList();
        MktThemeConfigPOExample mktThemeConfigExample =new MktThemeConfigPOExample();
        // Channel rows are looked up with the company from SystemContext, not with the company id
        // of the input DTO used for the theme query.
        mktThemeConfigExample.createCriteria()
                .andIsDeletedEqualTo(0)
                .andTypeEqualTo(13)
                .andRefTypeEqualTo(3)
                .andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andRefThemeEqualTo(themeResultPo.getId());
        List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigExample);
        if(Collections3.isNotEmpty(mktThemeConfigPoList)){
            channelCodes.addAll(Collections3.extractToList(mktThemeConfigPoList,"value"));
        }
        // An activity with no channel configuration is rejected even when the caller sends no
        // channel, so every valid theme needs at least one channel row.
        if (Collections3.isEmpty(channelCodes)) {
            logger.info("查询拼团活动相应的渠道信息异常，输出参数：" + channelCodes);
            throw OdyExceptionFactory.businessException("057028", channelCodes.toString());
        }
        // A request with no channel code skips the channel check, yet the product lookup below
        // still filters on that null channel code.
        if(channelCode != null){
            if (!channelCodes.contains(channelCode)) {
                logger.error("拼团活动不支持此平台:{}",JSON.toJSONString(commonInputDTO));
                throw OdyExceptionFactory.businessException("050200");
            }
        }

        Date patchGrouponStartTime = themeResultPo.getEffStartDate();
        Date patchGrouponEndTime = themeResultPo.getEffEndDate();
        // A theme missing either date is treated as an invalid time period before any date
        // comparison is made.
        if (patchGrouponStartTime == null || patchGrouponEndTime == null) {
            logger.error(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_TIME_PERIOD_INVALID.getMessage() + "\n参数：" + commonInputDTO.toString() +
                    " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
            throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_TIME_PERIOD_INVALID.getCode());
        } else {


            // The start and end checks each read the current time on their own, and a theme is
            // accepted right up to its exact end time.
            if (patchGrouponStartTime.after(new Date())) {
                logger.error("拼团活动时间尚未开始，活动id={}，活动开始时间={}", themeResultPo.getId(), themeResultPo.getEffStartDate());
                throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_YET.getCode());
            }

            if (patchGrouponEndTime.before(new Date())) {
                logger.error("拼团活动时间已经结束，活动id={}，活动结束时间={}", themeResultPo.getId(), themeResultPo.getEffEndDate());
                throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_HAS_END.getCode());
            }

            Integer applicablePlatform = themeResultPo.getApplicablePlatform();
            if (applicablePlatform != null && !applicablePlatform.equals(0)) {
                // Platform is compared as int against the theme's applicable platform. A null
                // applicable platform or 0 lets every platform through, and a null platformId in
                // the input also skips the check.
                if (platformId != null && !com.google.common.base.Objects.equal(platformId.intValue(), applicablePlatform)) {
                    logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_SUPPORT_PLATFORM_EXCEPTION.getMessage() +
                            "\n参数：" + commonInputDTO.toString() + " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
                    throw OdyExceptionFactory.businessException("050200");
                }
            }

            // 校验商品是否参与 参团的活动
            Long mpId = commonInputDTO.getData().getMpId();
            /**
             * 判断是否参团商品 1:可售
             */
            PatchGrouponMpPOExample ex = new PatchGrouponMpPOExample();
            // The product must be sellable and bound to this theme under the same channel code,
            // with product type 0 or 2.
            ex.createCriteria()
                    .andMpIdEqualTo(mpId)
                    .andRefPatchGrouponThemeEqualTo(patchGrouponId)
                    .andChannelCodeEqualTo(channelCode)
                    .andCanSaleEqualTo(1)
                    .andTypeOfProductIn(Arrays.asList(0,2));
            List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(ex);
            if (CollectionUtils.isEmpty(patchGrouponMpPoList)) {
                logger.error("未查询到参团商品的patch_groupon_mp记录信息, input={}",commonInputDTO.toString());
                throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_NOT_BINDING_THE_PRODUCT.getCode());
            }

        }
    }


}
