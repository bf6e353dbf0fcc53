/*
 * Declares one read: the member types for the given channel codes, returned as MemberTypeVO items.
 */
package com.calvatro.back.promotion.business.read.manage.ouser;

import com.calvatro.basics.promotion.model.vo.MemberTypeVO;

import java.util.List;

public interface OuserReadManage {

    List<MemberTypeVO> queryMemberTypeList(List<String> channelCode);
}
