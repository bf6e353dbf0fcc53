/*
 * Implements OuserReadManage by handing the channel code list unchanged to UserExtRemoteService
 * and returning its member type list as is. No checks on null or empty input are made here, so
 * those cases depend entirely on the remote service.
 */
package com.calvatro.back.promotion.business.read.manage.ouser.impl;

import com.calvatro.back.promotion.business.read.manage.ouser.OuserReadManage;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.promotion.model.vo.MemberTypeVO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ouserReadManage")
public class OuserReadManageImpl implements OuserReadManage {

    @Autowired
    private UserExtRemoteService userExtRemoteService;

    @Override
    public List<MemberTypeVO> queryMemberTypeList(List<String> channelCode){
        return userExtRemoteService.queryMemberTypeList(channelCode);
    }
}
