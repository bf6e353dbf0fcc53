/*
 * Spring bean that serves as the job task executor for group-buy expiry; executeWithTx has an
 * empty body, so running the job does nothing.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionPatchGrouponExpireManage")
public class PromotionPatchGrouponExpireManageImpl implements JobTaskExecutor,PromotionPatchGrouponExpireManage {

    /**
     * Injected by bean name, so a bean named patchGrouponThemeWriteManage must exist at startup.
     */
    @Resource(name="patchGrouponThemeWriteManage")
    private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;

    Logger logger= LogUtils.getLogger(this.getClass());
    @Override
    public void executeWithTx() {
    }
}
