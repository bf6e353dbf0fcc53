/*
 * Fetches user profiles of member groups through the SOA SDK. The list-based method builds one
 * request and calls the single-request method page by page, at 1000 users per page. It gathers
 * every page until a short or empty one arrives. The single-request method wraps SDK failures in a
 * business exception.
 */
package com.calvatro.back.remote.common;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.obi.request.GroupManagementReadGetGroupMemberRequest;
import ody.soa.obi.response.GroupManagementReadGetGroupMemberResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ObiRemoteService {

    /**
     * Values meant for the conditionalRelation argument of getGroupMember, which passes that
     * argument into the request unchanged.
     */
    public static final String GROUP_RELATION_INTERSECTION = "must";
    public static final String GROUP_RELATION_UNION = "should";

    private static Logger logger = LoggerFactory.getLogger(ObiRemoteService.class);

    public List<GroupManagementReadGetGroupMemberResponse.UserProfileDTO> getGroupMember(GroupManagementReadGetGroupMemberRequest groupManagementPo) {
        try {
            GroupManagementReadGetGroupMemberResponse responses =(GroupManagementReadGetGroupMemberResponse)SoaSdk.invoke(groupManagementPo);
            // A null response yields null rather than an empty list.
            return responses == null ? null : responses.getUserProfileDTOList();
        } catch (SoaSdkException e) {
            OdyExceptionFactory.log(e);
            logger.error("查询分组用户列表异常, inputDTO={}", JSON.toJSONString(groupManagementPo));
            // The request is logged as JSON, then the failure is rethrown as a business exception
            // with code 050783.
            throw OdyExceptionFactory.businessException(e, "050783");
        }
    }

    /**
     *
     * @param groupIdList
     * @param excludeGroupIdList 排除的分组用户
     * @param conditionalRelation
     * @param userIdList
     * @return
     */
    public List<GroupManagementReadGetGroupMemberResponse.UserProfileDTO> getGroupMember(List<Long> groupIdList, List<Long> excludeGroupIdList, String conditionalRelation, List<Long> userIdList) {
        List<GroupManagementReadGetGroupMemberResponse.UserProfileDTO> result = Lists.newArrayList();
        // Without group ids no remote call is made and an empty list is returned.
        if(Collections3.isEmpty(groupIdList)){
            return result;
        }
        GroupManagementReadGetGroupMemberRequest groupManagementPo = new GroupManagementReadGetGroupMemberRequest();
        groupManagementPo.setGroupIdList(groupIdList);
        groupManagementPo.setExcludeGroupIdList(excludeGroupIdList);
        groupManagementPo.setConditionalRelation(conditionalRelation);
        groupManagementPo.setUserIdList(userIdList);
        groupManagementPo.setItemPerPage(1000);
        int i=1;
        while(true){
            groupManagementPo.setCurrentPage(i);
            List<GroupManagementReadGetGroupMemberResponse.UserProfileDTO> userList = getGroupMember(groupManagementPo);
            if(Collections3.isNotEmpty(userList)){
                result.addAll(userList);
            }
            // A page shorter than 1000 is the last one: 2350 members give pages of 1000, 1000 and
            // 350, so three calls. If the total is an exact multiple of 1000, one extra call
            // returns an empty page that ends the loop.
            if(Collections3.isEmpty(userList) || userList.size() < 1000){
                break;
            }
            i++;
        }
        return result;
    }
}
