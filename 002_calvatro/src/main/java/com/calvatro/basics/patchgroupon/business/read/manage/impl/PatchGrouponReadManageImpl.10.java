package com.calvatro.basics.patchgroupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.basics.common.model.facade.user.dto.UserAPIDTO;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.promotion.PatchGrouponNotifyApplyDAO;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponNotifyStatusEnum;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponCheckInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSearchInfoDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.patchgroupon.model.vo.BatchQueryPatchGrouponVO;
import com.calvatro.basics.promotion.model.po.PatchGrouponNotifyApplyPO;
import com.calvatro.basics.promotion.model.po.PatchGrouponNotifyApplyPOExample;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.DomainContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.promotion.request.PatchGrouponCheckValidateRequest;
import ody.soa.promotion.request.QueryPatchGrouponCodeListRequest;
import ody.soa.promotion.request.QueryPatchGrouponDetailViewRequest;
import ody.soa.promotion.response.PatchGrouponCheckValidateResponse;
import ody.soa.promotion.response.PatchGrouponDetailViewResponse;
import ody.soa.promotion.response.QueryPatchGrouponCodeListResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage{

    @Resource
    PatchGrouponThemeDAO patchGrouponThemeDaoRead;
    @Resource
    PatchGrouponMpDAO patchGrouponMpDaoRead;
    @Resource
    PatchGrouponDetailDAO patchGrouponDetailDaoRead;
    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoRead;
    private Logger logger = LogUtils.getLogger(getClass());

    @Autowired
    private UserRemoteService userRemoteService;
    @Autowired
    private PatchGrouponNotifyApplyDAO patchGrouponNotifyApplyDAO;

    @Override
    public PatchGrouponCheckValidateResponse checkGrouponValidate(PatchGrouponCheckValidateRequest data, Long userId) {

        // 1. 参数校验
        validateGrouponCheckParams(data);

        // 2. 拼团活动有效性验证
        PatchGrouponThemePOExample themePOExample = new PatchGrouponThemePOExample();
        // Only a theme whose status is 4 and which is not deleted counts as valid. Anything else
        // ends the check with a business exception before any remote call.
        themePOExample.createCriteria().andIdEqualTo(data.getGrouponId()).andStatusEqualTo(4).andIsDeletedEqualTo(0);
        List<PatchGrouponThemePO> themeList = patchGrouponThemeDaoRead.selectByExample(themePOExample);
        if(CollectionUtils.isEmpty(themeList)){
            logger.error("校验拼团活动有效性接口返回拼团活动查询不到,输入参数={}", JSON.toJSONString(data));
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getCode());
        }

        // 3. 拼团活动的一般性检查
        logger.info("开始拼团活动的一般性检查：{},channelCode={}", data, DomainContainer.getChannelCode());
        // The channel comes from the product service, not the request context logged above. An
        // empty string is passed on when the product lookup returns nothing.
        String channelCode = getChannelCodeByMpId(data.getMpId());
        CommonInputDTO<PatchGrouponCheckInputDTO> inputDTO = new CommonInputDTO<>();
        PatchGrouponCheckInputDTO checkInputDTO = new PatchGrouponCheckInputDTO();
        checkInputDTO.setInstanceID(data.getGrouponCode());
        checkInputDTO.setPatchGrouponID(data.getGrouponId());
        checkInputDTO.setBuyNum(data.getBuyNum());
        checkInputDTO.setMpId(data.getMpId());
        checkInputDTO.setPlatformId(data.getPlatformId());
        checkInputDTO.setChannelCode(channelCode);
        inputDTO.setData(checkInputDTO);
        // The general check runs before the join or create check, so its exception, if any, is the
        // one the caller sees.
        checkoutGroupon(inputDTO);

        // 4. 扩展拼团活动有效性验证
        CommonInputDTO<PatchGrouponCheckInputDTO> creationCheck = new CommonInputDTO<>();
        PatchGrouponCheckInputDTO patchGrouponCheckInputDTO = new PatchGrouponCheckInputDTO();
        patchGrouponCheckInputDTO.setPlatformId(data.getPlatformId());
        patchGrouponCheckInputDTO.setMpId(data.getMpId());
        patchGrouponCheckInputDTO.setChannelCode(channelCode);
        patchGrouponCheckInputDTO.setUserId(userId);
        patchGrouponCheckInputDTO.setPlatformId(data.getPlatformId());
        patchGrouponCheckInputDTO.setBuyNum(data.getBuyNum());
        patchGrouponCheckInputDTO.setPatchGrouponID(data.getGrouponId());
        patchGrouponCheckInputDTO.setInstanceID(data.getGrouponCode());
        patchGrouponCheckInputDTO.setRaiseFromDetailPage(data.isRaiseFromDetailPage());
        creationCheck.setData(patchGrouponCheckInputDTO);
        // 参团校验
        if (data.getGrouponCode() != null) {
            logger.info("开始拼团活动的参团检查：{}", creationCheck.getData());
            checkAttendPatchGroupon(creationCheck);
        } else {// 开团校验
            logger.info("开始拼团活动的开团检查：{}", creationCheck.getData());
            checkPatchGrouponCreation(creationCheck);
        }

        // Success is returned only if none of the checks above threw.
        return PatchGrouponCheckValidateResponse.success();
    }

    /**
     * Looks up the product's channel code by mpId through the cached product service. Returns ""
     * when the product is not found.
     */
    private String getChannelCodeByMpId(Long mpId) {
        MerchantProductListStoreMerchantProductWithCacheRequest request = new MerchantProductListStoreMerchantProductWithCacheRequest();
        List<Long> list = new ArrayList<>();
        list.add(mpId);
        request.setItemIds(list);
        // Only the first returned product is used, because exactly one id is requested.
        List<MerchantProductListStoreMerchantProductWithCacheResponse> invoke = SoaSdk.invoke(request);
        String channelCode = "";
        if (Collections3.isNotEmpty(invoke)) {
            channelCode = invoke.get(0).getChannelCode();
        }
        return channelCode;
    }

    @Override
    public QueryPatchGrouponCodeListResponse queryGrouponCodeList(InputDTO<QueryPatchGrouponCodeListRequest> requestInputDTO) {
        QueryPatchGrouponCodeListResponse listResponse = new QueryPatchGrouponCodeListResponse();
        QueryPatchGrouponCodeListRequest listRequest = requestInputDTO.getData();

        List<Long> instanceIds = listRequest.getGrouponCodes();
        // A null or empty code list is rejected, because an empty IN clause cannot be queried.
        if (CollectionUtils.isEmpty(instanceIds)) {
            logger.error("输入查询参数为空：{}", requestInputDTO.toString());
            throw OdyExceptionFactory.businessException("160043");
        }

        PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
        instPOExample.createCriteria().andIdIn(instanceIds).andIsDeletedEqualTo(0);
        List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(instPOExample);
        // An empty result is returned, not an error, when none of the requested codes match a live
        // instance.
        if (CollectionUtils.isEmpty(instList)) {
            listResponse.setInstanceList(new ArrayList<>());
            return listResponse;
        }

        List<Long> instIds = instList.stream().map(BasePO::getId).collect(Collectors.toList());

        List<QueryPatchGrouponCodeListResponse.PatchGrouponInstDetailVO> detailList = new ArrayList<>();

        Map<Long, List<QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO>> grouponDetailMap =
                patchGrouponDetails(instIds);
        List<Integer> groupingStatus = Arrays.asList(1, 2);
        for (PatchGrouponInstPO instPO : instList) {
            QueryPatchGrouponCodeListResponse.PatchGrouponInstDetailVO instDetailVO =
                    new QueryPatchGrouponCodeListResponse.PatchGrouponInstDetailVO();
            instDetailVO.setCaptainId(instPO.getCatptainId());
            instDetailVO.setExpireTime(instPO.getExpireTime());
            instDetailVO.setGrouponId(instPO.getRefPatchGrouponTheme());
            instDetailVO.setInstanceId(instPO.getId());
            // 状态1和2统一按状态2展示
            if (groupingStatus.contains(instPO.getStatus())) {
            	instDetailVO.setStatus(2);
            }else{
            	instDetailVO.setStatus(instPO.getStatus());
            }
            instDetailVO.setJoinedMembers(instPO.getJoinedMembers());
            instDetailVO.setTotalMembers(instPO.getTotalMembers());
            instDetailVO.setCompleteTime(instPO.getCompletedTime());
            // Instances without qualifying attendees get no attend list, which is null rather than
            // empty.
            if (grouponDetailMap.containsKey(instPO.getId())) {
                List<QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO> details = grouponDetailMap.get(instPO.getId());
                instDetailVO.setAttendInfoList(details);
            }
            detailList.add(instDetailVO);
        }
        listResponse.setInstanceList(detailList);
        logger.info("查询团单列表结果={}", JSON.toJSONString(detailList));
        return listResponse;
    }

    /**
     * Builds attendee info per instance id for the given instances. The map is empty, never null,
     * when no qualifying detail rows exist.
     */
    private Map<Long, List<QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO>>
    patchGrouponDetails(List<Long> instIds) {
        PatchGrouponDetailPOExample detailPOExample = new PatchGrouponDetailPOExample();
        // Only detail rows with status 3, payment status 1 and not deleted are listed as
        // attendees.
        detailPOExample.createCriteria()
                .andRefPatchGrouponInstIn(instIds)
                .andStatusEqualTo(3)
                .andPaymentStatusEqualTo(1)
                .andIsDeletedEqualTo(0);
        List<PatchGrouponDetailPO> details = patchGrouponDetailDaoRead.selectByExample(detailPOExample);
        if (CollectionUtils.isEmpty(details)) {
            return new HashMap<>();
        }

        Map<Long, UserAPIDTO> userApiMap = new HashMap<>();
        Set<Long> customerIds = details.stream().map(PatchGrouponDetailPO::getCustomerId).collect(Collectors.toSet());
        List<UserAPIDTO> userApis = userRemoteService.getUserByIds(new ArrayList<>(customerIds),
                InputDTOBuilder.getCompanyId(), true);
        if (CollectionUtils.isNotEmpty(userApis) && userApis.size() > 0){
            // toMap fails on duplicate user ids. The lookup uses a de-duplicated id set, so this
            // holds only while the user service returns each id once.
            userApiMap.putAll(userApis.stream().collect(Collectors.toMap(UserAPIDTO::getId, Function.identity())));
        }
        // Grouped by instance id, so an instance with no qualifying detail rows has no key. The
        // caller then leaves its attend list unset.
        return details.stream()
                .collect(Collectors.groupingBy(PatchGrouponDetailPO::getRefPatchGrouponInst,
                        Collectors.mapping(it -> {
                            if (userApiMap.containsKey(it.getCustomerId())) {
                                UserAPIDTO apiDTO = userApiMap.get(it.getCustomerId());
                                QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO infoDTO =
                                        new QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO();
                                infoDTO.setCustomerAvatarUrl(apiDTO.getHeadPicUrl());
                                infoDTO.setCustomerId(apiDTO.getId());
                                infoDTO.setCustomerName(apiDTO.getNickname());
                                infoDTO.setJoinTime(it.getJoinTime());
                                infoDTO.setId(it.getId());
                                infoDTO.setRoleType(it.getRoleType());
                                return infoDTO;
                            } else {
                                QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO infoDTO =
                                        new QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO();
                                infoDTO.setJoinTime(it.getJoinTime());
                                infoDTO.setId(it.getId());
                                infoDTO.setCustomerId(it.getCustomerId());
                                infoDTO.setRoleType(it.getRoleType());
                                return infoDTO;
                            }
                        }, Collectors.toList())));

    }

    @Override
    public List<PatchGrouponSearchInfoDTO> batchQueryPatchGroupon(BatchQueryPatchGrouponVO batchQueryPatchGrouponVO) {
        //step1: 数据结果校验
        if (batchQueryPatchGrouponVO == null || CollectionUtils.isEmpty(batchQueryPatchGrouponVO.getMpIds())) {
            return new ArrayList<>();
        }
        //step2: 查询商品关联的拼团活动
        List<PatchGrouponSearchInfoDTO> patchGrouponSearchInfoDTOList = patchGrouponMpDaoRead.batchQueryPatchGrouponByMpIds(batchQueryPatchGrouponVO.getMpIds(), batchQueryPatchGrouponVO.getContainsNotStartedThemes(),
                batchQueryPatchGrouponVO.getPlatfrom());
        if (CollectionUtils.isEmpty(patchGrouponSearchInfoDTOList)) {
            return new ArrayList<>();
        }
        LogUtils.getLogger(getClass()).info("查询拼团商品信息的结果：{}", JSON.toJSONString(patchGrouponSearchInfoDTOList));
        List<Long> activityIds = patchGrouponSearchInfoDTOList.stream().map(PatchGrouponSearchInfoDTO::getActivityId).collect(Collectors.toList());
        //step3: 查询拼团活动的参团人数
        Map<Long, Integer> joinedMemberMap = patchGrouponDetailDaoRead.batchQueryMemberCountByactivityIds(activityIds).stream().collect(Collectors.toMap(PatchGrouponSearchInfoDTO::getActivityId, PatchGrouponSearchInfoDTO::getJoinedMembers));
        //step4: 组装最终的数据返回
        List<PatchGrouponSearchInfoDTO> result = patchGrouponSearchInfoDTOList.stream().map(a -> {
            // Activities with no counted members are absent from the map and are reported as 0
            // rather than null.
            Integer joinedMember = joinedMemberMap.get(a.getActivityId());
            a.setJoinedMembers(joinedMember == null ? 0 : joinedMember);
            return a;
        }).collect(Collectors.collectingAndThen(
                Collectors.toCollection(()
                        -> new TreeSet<>(Comparator.comparing(PatchGrouponSearchInfoDTO::getMpId))), ArrayList::new));
        return result;
    }

        //查询拼团详情页信息
	@Override
	public PatchGrouponDetailViewResponse queryPatchGrouponInstAndUserInfo(InputDTO<QueryPatchGrouponDetailViewRequest> requestInputDTO) {
		PatchGrouponDetailViewResponse listResponse = new PatchGrouponDetailViewResponse();
        QueryPatchGrouponDetailViewRequest listRequest = requestInputDTO.getData();

        Long grouponId = listRequest.getGrouponId();
        // A null grouponId is rejected with the same code used for an empty code list. The id is
        // matched against the instance primary key.
        if (!Optional.ofNullable(grouponId).isPresent()) {
            logger.error("输入查询参数为空：{}", requestInputDTO.toString());
            throw OdyExceptionFactory.businessException("160043");
        }

        PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
        instPOExample.createCriteria().andIdEqualTo(grouponId).andIsDeletedEqualTo(0);
        List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(instPOExample);
        // An unknown or deleted instance yields an empty response with all fields unset, not an
        // exception.
        if (CollectionUtils.isEmpty(instList) || instList.size() == 0) {
            return listResponse;
        }
        listResponse.setId(instList.get(0).getId());
        listResponse.setStatus(instList.get(0).getStatus());
        listResponse.setTotalMembers(instList.get(0).getTotalMembers());
        listResponse.setJoinedMembers(instList.get(0).getJoinedMembers());
        if (listResponse.getTotalMembers() == listResponse.getJoinedMembers()){
            listResponse.setMembersAccomplish(true);
        }else {
            listResponse.setMembersAccomplish(false);
        }
        listResponse.setExpireTime(instList.get(0).getExpireTime());
        listResponse.setCompleteTime(instList.get(0).getCompletedTime());

        PatchGrouponDetailPOExample detailExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria criteria = detailExample.createCriteria();
        criteria.andRefPatchGrouponInstEqualTo(listResponse.getId())
                .andIsDeletedEqualTo(0);
        // All non-deleted detail rows are included here regardless of status or payment, unlike
        // the attendee list in patchGrouponDetails.
        List<PatchGrouponDetailPO> patchGrouponDetailPOS = patchGrouponDetailDaoRead.selectByExample(detailExample);
        List<PatchGrouponDetailViewResponse.PatchGrouponUserInfoVO> userInfoVoList = new ArrayList<>();
        for (PatchGrouponDetailPO detailPO : patchGrouponDetailPOS){
            PatchGrouponDetailViewResponse.PatchGrouponUserInfoVO userInfoVo = new  PatchGrouponDetailViewResponse.PatchGrouponUserInfoVO();
            userInfoVo.setRoleType(detailPO.getRoleType());
            // The user service is called once per participant. A missing user or missing avatar is
            // returned as an empty string so the avatar field is never null.
            List<UserAPIDTO> userByIds = userRemoteService.getUserByIds(Arrays.asList(detailPO.getCustomerId()),
                    InputDTOBuilder.getCompanyId(), true);
            if (CollectionUtils.isNotEmpty(userByIds) && userByIds.size() > 0 ){
                userInfoVo.setHeadPicUrl(userByIds.get(0).getHeadPicUrl() == null ? "":userByIds.get(0).getHeadPicUrl());
            }else {
                userInfoVo.setHeadPicUrl("");
            }
            userInfoVoList.add(userInfoVo);
        }
        listResponse.setPatchGrouponUserInfo(userInfoVoList);
        logger.info("查询结果={}", JSON.toJSONString(listResponse));
        return listResponse;
	}

    @Override
    public Integer querySubscribeResult(Long patchGrouponId, Long mpId, Long userId) {
        PatchGrouponNotifyApplyPOExample applyPOExample = new PatchGrouponNotifyApplyPOExample();
        // Only the three applied states count as a subscription. Other statuses and deleted rows
        // are ignored.
        applyPOExample.createCriteria().andUserIdEqualTo(userId).andPatchGrouponIdEqualTo(patchGrouponId).andMpIdEqualTo(mpId)
                .andStatusIn(Arrays.asList(PatchGrouponNotifyStatusEnum.APPLIED_NOT_TRIGGER.getCode(),
                        PatchGrouponNotifyStatusEnum.APPLIED_TRIGGERED_SUCCESS.getCode(),
                        PatchGrouponNotifyStatusEnum.APPLIED_TRIGGERED_FAIL.getCode()))
                .andIsDeletedEqualTo(0);
        List<PatchGrouponNotifyApplyPO> notifies = patchGrouponNotifyApplyDAO.selectByExample(applyPOExample);
        // Returns 1 if at least one matching application exists and 0 otherwise. Duplicate
        // applications still yield 1.
        return CollectionUtils.isNotEmpty(notifies)? 1 : 0;
    }
}
