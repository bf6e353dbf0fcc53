/*
 * Reads CRM member-type settings through SoaSdk and maps them into MemberTypeVO lists, each with
 * its MemberLevelVO entries. A non-empty channel-code list is sent as one member-institution
 * request. An empty or null list falls back to listing every member type, but only while the
 * "crm.switch" switch is on. Failures on that path are logged and give an empty list. A separate
 * check looks up function codes on the employee held by EmployeeContainer.
 */
package com.calvatro.back.remote.user;

import com.calvatro.back.common.model.dto.MemberTypeDTO;
import com.calvatro.basics.promotion.model.vo.MemberLevelVO;
import com.calvatro.basics.promotion.model.vo.MemberTypeVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.user.client.api.EmployeeContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import ody.soa.SoaSdk;
import ody.soa.crm.request.MemberTypeListMemberTypeRequest;
import ody.soa.crm.request.QueryMemberInstitutionRequest;
import ody.soa.crm.response.MemberTypeListMemberTypeResponse;
import ody.soa.crm.response.QueryMemberInstitutionResponse;
import ody.soa.util.DeepCopier;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserExtRemoteService {
    /**
     * Only the all-types branch of queryMemberTypeList uses this logger.
     */
    private final Logger logger = LoggerFactory.getLogger(UserExtRemoteService.class);
    /**
     * Supplies the "crm.switch" flag that gates the all-types query.
     */
    @Autowired
    private Switcher switcher;


    /** 更新积分成功状态*/
    public static final Integer ADD_POINT_STATUS_SUCCESS = 0;

    /** 更新成长值成功状态*/
    public static final Integer ADD_GROWTH_STATUS_SUCCESS = 0;

    /** 记录营销账户积分变化表积分规则类型规则id  */
    public static final Integer POINTS_RULE_NEW_RULE_TYPE_MARKETING = 24;
    /** 用户成长值账户，一共有六种，此项为营销系统自动付款标识编码  */
    public static final Integer USER_GROWTH_ACCOUNT_MARKETING = 25;

    /**
     * Sentinel channel code for all channels, as the inline note says.
     */
    public static final String USER_SERVICE_ALL_CHANNEL_CODE = "000000"; // 全渠道 由用户服务定义

    /**
     * 通过多渠道编号查询多渠道全部会员等级设置
     *
     * @param channelCodes
     * @return List<MemberTypeVO>
     */
    public List<MemberTypeVO> queryMemberTypeList(List<String> channelCodes) {
        // A non-empty list selects the per-channel query. Null or empty takes the all-types branch
        // below.
        if (CollectionUtils.isNotEmpty(channelCodes)) {
            List<MemberTypeVO> result = new ArrayList<>();
            QueryMemberInstitutionRequest req = new QueryMemberInstitutionRequest();
            req.setChannelServiceCodes(channelCodes);
            // All channel codes go out in a single SOA call, not one call per code.
            List<QueryMemberInstitutionResponse> invoke = SoaSdk.invoke(req);
            // An empty or null reply keeps the empty result list created above.
            if(CollectionUtils.isNotEmpty(invoke)){
                result = invoke.stream().map(i->{
                    MemberTypeVO memberType = new MemberTypeVO();
                    // Member type and level ids are turned into strings for the VO. A type whose
                    // level list is empty keeps no level list set.
                    memberType.setMemberType(i.getMemberType().toString());
                    memberType.setMemberTypeName(i.getMemberTypeName());
                    if(CollectionUtils.isNotEmpty(i.getLevels())){
                        memberType.setMemberLevelList(i.getLevels().stream().map(j->{
                            MemberLevelVO memberLevel = new MemberLevelVO();
                            memberLevel.setLevelName(j.getLevelName());
                            // On this path the level code comes from getLevelId. The other branch
                            // uses the DTO's getId.
                            memberLevel.setLevelCode(j.getLevelId().toString());
                            return memberLevel;
                        }).collect(Collectors.toList()));
                    }
                    return memberType;
                }).collect(Collectors.toList());
            }
            return result;
        } else {
            // With the switch off, no remote call is made and the result is a new empty mutable
            // list.
            if (!switcher.getBoolean("crm.switch")) {
                return new ArrayList<>();
            }
            try {
                MemberTypeListMemberTypeRequest memberTypeListMemberTypeRequest=new MemberTypeListMemberTypeRequest();
                List<MemberTypeListMemberTypeResponse> invoke = SoaSdk.invoke(memberTypeListMemberTypeRequest);
                // The response is deep-copied into MemberTypeDTO first, so the mapping below reads
                // DTO getters such as getMemberLevelList.
                List<MemberTypeDTO> post = DeepCopier.copy(invoke,MemberTypeDTO.class);
                return post.stream().map(i -> {
                    MemberTypeVO memberType = new MemberTypeVO();
                    memberType.setMemberType(i.getMemberType().toString());
                    memberType.setMemberTypeName(i.getMemberTypeName());
                    if(CollectionUtils.isNotEmpty(i.getMemberLevelList())){
                        memberType.setMemberLevelList(i.getMemberLevelList().stream().map(j->{
                            MemberLevelVO memberLevel = new MemberLevelVO();
                            memberLevel.setLevelName(j.getLevelName());
                            memberLevel.setLevelCode(j.getId().toString());
                            return memberLevel;
                        }).collect(Collectors.toList()));
                    }
                    return memberType;
                }).collect(Collectors.toList());
            } catch (Exception e) {
                // Any exception in the call, copy or mapping is logged twice, once through the
                // exception factory and once here. The caller gets an immutable empty list.
                OdyExceptionFactory.log(e);
                logger.error("查询会员等级列表出错",e);
                return Collections.emptyList();
            }
        }

    }

    /**
     * Returns false when no function info is present. Otherwise it tests the exact code against
     * the current employee's function-code collection.
     */
    public boolean queryIsHasFunctionCode(String functionCode) {
        if (null != EmployeeContainer.getFunctionInfo()) {
            return EmployeeContainer.getFunctionInfo().getFunctionCodes().contains(functionCode);
        } else {
            return false;
        }
    }


}
