/*
 * A Spring service bean registered as agentRemoteService; it implements InitializingBean, so
 * Spring calls afterPropertiesSet once the bean's properties are set.
 */
package com.calvatro.back.remote.common;

import com.calvatro.basics.promotion.model.vo.UserCommissionVO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service("agentRemoteService")
public class AgentRemoteService implements InitializingBean {

    public List<UserCommissionVO> queryUserCommissionProxys(List<Long> userIdList, Long companyId){
        return new ArrayList<>();
    }

    @Override
    public void afterPropertiesSet() {

    }
}
