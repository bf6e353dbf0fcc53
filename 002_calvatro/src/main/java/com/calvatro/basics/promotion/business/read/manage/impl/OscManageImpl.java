/*
 * Resolves the default product picture URL for a company and platform: it reads the value from
 * back-office page configuration and caches it under a key built from both ids.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.mkt.utils.AbstractCacheUtil;
import com.calvatro.basics.promotion.business.read.manage.OscManage;
import com.calvatro.basics.promotion.business.utils.CacheKeyEnum;
import com.calvatro.basics.utils.Platforms;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("oscManage")
public class OscManageImpl implements OscManage {

    @Resource
    private OscPageInfoManage oscPageInfoManage;

    @Override
    public String getDefaultProductPicUrl(Long companyId, Integer platformId) {
        // A null platform is treated as PC, so it also uses the PC cache key.
        if (null == platformId) {
            platformId = Platforms.PlatformId.PC.getId();
        }
        String cacheKey = CacheKeyEnum.getKey(CacheKeyEnum.DEFAULT_PRODUCT_PIC_URL_KEY, companyId, platformId);
        Object cacheObject = AbstractCacheUtil.getCache().get(cacheKey);
        if (null != cacheObject) {
            return (String) cacheObject;
        }
        String defaultProductPicUrl = null;
        //pc 和 wap 用的 后台pc配置
        if(!Platforms.isApp(platformId)){
            defaultProductPicUrl = oscPageInfoManage.getValue("PHOTO_SETTING.PC_MP_DEFAULT");
        }else{
            defaultProductPicUrl = oscPageInfoManage.getValue("PHOTO_SETTING.APP_MP_DEFAULT");
        }
        // Blank values are not cached, so a missing setting is looked up again on each call.
        if (StringUtils.isNotBlank(defaultProductPicUrl)) {
            AbstractCacheUtil.getCache().put(cacheKey, defaultProductPicUrl);
        }
        return defaultProductPicUrl;
    }
}
