/*
 * Looks up merchant organisation records by id through SoaSdk and copies each response into
 * MerchantOrgOutDTO. getMerchantPage makes one paged call sized to the number of ids, and
 * getMerchant wraps it for a single id. getMerchantPageWitchCache first reads RemoteCache, sends
 * only the missing ids to getMerchantPage, and writes each fetched merchant back to the cache.
 * Each merchant fetched through the cached path is then served from RemoteCache on later calls
 * instead of going to the remote service.
 */
package com.calvatro.back.remote.merchant;

import com.google.common.collect.Lists;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantOrgOutDTO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.remote.RemoteCache;
import com.calvatro.basics.utils.Collections3;

import java.util.ArrayList;
import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.MerchantGetMerchantPageRequest;
import ody.soa.merchant.response.MerchantGetMerchantPageResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MerchantRemoteService {
    private static Logger logger = LoggerFactory.getLogger(MerchantRemoteService.class);
    private static final String AUDIT_TRUE = "1";


    public List<MerchantOrgOutDTO> getMerchantPage(List<Long> merchantIds) {
        // A null or empty id list returns a new empty list without a remote call.
        if (Collections3.isEmpty(merchantIds)) {
            return Lists.newArrayList();
        }
        MerchantGetMerchantPageRequest inData = new MerchantGetMerchantPageRequest();
        inData.setMerchantIds(merchantIds);
        // The page size equals the number of ids, so a single call asks for every requested
        // merchant on one page.
        inData.setItemsPerPage(merchantIds.size());
        PageResponse<MerchantGetMerchantPageResponse> invoke = SoaSdk.invoke(inData);
        return DeepCopier.copy(invoke.getList(), MerchantOrgOutDTO.class);
    }

    public MerchantOrgOutDTO getMerchant(Long merchantId) {
        if (merchantId == null) {
            return null;
        }
        // Returns the first element of the one-id page, or null when the remote call finds
        // nothing.
        List<MerchantOrgOutDTO> merchantList = getMerchantPage(Lists.newArrayList(merchantId));
        if (Collections3.isNotEmpty(merchantList)) {
            return merchantList.get(0);
        }
        return null;
    }

    public List<MerchantOrgOutDTO> getMerchantPageWitchCache(List<Long> merchantIds) {
        List<MerchantOrgOutDTO> result = new ArrayList<>();
        // The cache splits the ids into entries it already holds and ids it lacks, so only the
        // missing ids trigger a remote call.
        MultiCacheResult<Long, MerchantOrgOutDTO> multiCacheResult = RemoteCache.readMerchantInfoCache(merchantIds);
        List<MerchantOrgOutDTO> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
        if (Collections3.isNotEmpty(inCacheList)) {
            result.addAll(inCacheList);
        }
        // When every id is cached, no remote call is made and only cached entries are returned.
        if (Collections3.isEmpty(notInCacheLst)) {
            return result;
        }
        List<MerchantOrgOutDTO> merchantOrgOutDTOList = getMerchantPage(notInCacheLst);
        if (Collections3.isNotEmpty(merchantOrgOutDTOList)) {
            // Cached entries come first and fetched ones after, so the result does not keep the
            // order of merchantIds; ids the remote service does not find are simply absent.
            result.addAll(merchantOrgOutDTOList);
            for (MerchantOrgOutDTO e : merchantOrgOutDTOList) {
                // Each merchant is cached under its own merchantId, so a repeated call finds it in
                // inCacheList.
                RemoteCache.setMerchantInfoCache(e.getMerchantId(),e);
            }
        }
        return result;
    }

}
