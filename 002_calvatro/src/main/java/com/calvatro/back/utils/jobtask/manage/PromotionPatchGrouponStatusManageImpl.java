/*
 * Job executor bean whose executeWithTx body is empty, so a run changes no state. It holds a
 * reference to the shared groupon write manager.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionPatchGrouponStatusManage")
public class PromotionPatchGrouponStatusManageImpl implements PromotionPatchGrouponStatusManage, JobTaskExecutor {
    @Resource(name = "patchGrouponThemeWriteManage")
    private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;
    Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * Returns at once without calling the write manager or touching any data.
     */
    @Override
    public void executeWithTx() {
    }
}
