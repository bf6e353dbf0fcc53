/*
 * Looks up merchant products by id through remote SoaSdk calls and reshapes the answers for
 * promotion code. queryProductBaseList is the shared fetch: for a null or empty id list it returns
 * an empty list without any remote call, and otherwise it hands the ids to ParamInBatchUtils with
 * a callback that sends one paged request per call. getProductBaseInfo keys those rows by id;
 * getMpMapByMpIds and the two picture methods build on it or on the same list, and the
 * single-picture method also reads and writes GrouponCache. queryMerchantProductBaseList is a
 * separate fetch that filters by mpIds under other settings.
 */
package com.calvatro.basics.remote.product;

import com.google.common.collect.Lists;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.soa.InputDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.jsoup.helper.StringUtil;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service("productInfoRemoteService")
public class ProductInfoRemoteService implements InitializingBean {


	@Override
	public void afterPropertiesSet(){
	}



    /**
     * 获取商品基本信息
     *
     * @param mpIdList
     * @return
     */
    public Map<Long,MerchantProductListByPageOutDTO> getProductBaseInfo(List<Long> mpIdList,Integer canSale){
        List<MerchantProductListByPageOutDTO> productBaseList=queryProductBaseList(mpIdList, canSale);
        if(Collections3.isEmpty(productBaseList)){
        	return new HashMap<>();
		}
        // Collections3.extractToMap keys each row by its id property and keeps the list's order.
        // Null rows are skipped, and when two rows share an id the later one wins.
        Map<Long,MerchantProductListByPageOutDTO> productBaseMap= Collections3.extractToMap(productBaseList,"id");
        return productBaseMap;
    }

    /**
     * 根据一组mpids获取MerchantProductVO
     *
     * @param mpIdList
     * @return
     */
    public Map<Long, MerchantProductVO> getMpMapByMpIds(List<Long> mpIdList,Integer canSale){

        // The rows are read directly here rather than through getProductBaseInfo, so repeats are
        // still present until the map below is filled.
        List<MerchantProductListByPageOutDTO> productBaseList=queryProductBaseList(mpIdList, canSale);

        if(Collections3.isEmpty(productBaseList)){
            return new HashMap<Long, MerchantProductVO>();
        }

        // A HashMap keyed by mpId, so order is not kept and a repeated id leaves only the last
        // row's VO.
        Map<Long, MerchantProductVO> res = new HashMap<>();
        for(MerchantProductListByPageOutDTO out : productBaseList){
            MerchantProductVO vo = new MerchantProductVO();
            vo.setMpId(out.getId());
            // The series id depends on typeOfProduct: 3 gives the product's own id, 2 gives its
            // parentId, and any other value (or null) leaves it unset. Integer.valueOf(x).equals
            // avoids unboxing a null type.
            if(Integer.valueOf(3).equals(out.getTypeOfProduct())){
                vo.setSeriesId(out.getId());
            }else if(Integer.valueOf(2).equals(out.getTypeOfProduct())){
                vo.setSeriesId(out.getParentId());
            }
            vo.setPicUrl(out.getMainPictureUrl());
            vo.setMpCode(out.getCode());
            vo.setType(out.getType());
            vo.setProductId(out.getProductId());
            vo.setName(out.getChineseName());
            vo.setMerchantId(out.getMerchantId());
            vo.setStoreId(out.getStoreId());
            vo.setSpecList(out.getSpecList());
            vo.setInstructions(out.getInstructions());
            vo.setIndication(out.getMedicalTargetDisease());
            res.put(out.getId(),vo);
        }
        return res;
    }


    /**
     * 获取商品图片url
     * @param mpId
     * @return
     */
    public List<String> getMerchantProductPictures(Long mpId,Integer canSale){
        // The cache is checked first under a key built from mpId, and any cached object is used
        // through its toString as the single URL.
        String key= PatchGrouponCacheKey.MPID_CACHE_DB_KEY.getKey(mpId);
        Object obj=	GrouponCache.getObject(key);
        String url="";
        // On a miss the product is loaded. If nothing is found, or the main picture is blank, the
        // method returns null and caches nothing.
        if(null== obj){
            Map<Long,MerchantProductListByPageOutDTO> productBaseMap=getProductBaseInfo(Arrays.asList(mpId), canSale);
            if(Collections3.isEmpty(productBaseMap)){
                return null;
            }
            if(productBaseMap.get(mpId)!=null){
                MerchantProductListByPageOutDTO mpDTO=productBaseMap.get(mpId);
                if(StringUtil.isBlank(mpDTO.getMainPictureUrl())){
                    return null;
                }
                url=mpDTO.getMainPictureUrl();
            }
            // The URL is cached with the key's own expiry, so later calls for this mpId skip the
            // remote lookup until it runs out.
            GrouponCache.setObject(key,url,PatchGrouponCacheKey.MPID_CACHE_DB_KEY.getExpireMins());
        }else{
            url=obj.toString();
        }
        // Every path that reaches this line gives a one-element list; at most one picture is ever
        // returned.
        return Lists.newArrayList(url);
    }


    /**
     * 批量获取商品图片url
     * @param mpIds
     * @return
     */
    public Map<Long,String> getMerchantProductPicturesBatch(List<Long> mpIds,Integer canSale){
        // Unlike the single-picture method, this one neither reads nor writes the cache.
        Map<Long,MerchantProductListByPageOutDTO> productBaseMap=getProductBaseInfo(mpIds, canSale);
        if(Collections3.isEmpty(productBaseMap)){
            // Returns null, not an empty map, when no id is found, so callers must check for null.
            return null;
        }
        Map<Long,String> map=new HashMap<>();
        for(Map.Entry<Long,MerchantProductListByPageOutDTO> product:productBaseMap.entrySet()){
            MerchantProductListByPageOutDTO mpDTO=product.getValue();
            // Products with a blank main picture are left out, so the map can have fewer keys than
            // products found.
            if(!StringUtil.isBlank(mpDTO.getMainPictureUrl())){
                map.put(product.getKey(),mpDTO.getMainPictureUrl());
            }
        }
        return map;
    }

    public List<MerchantProductListByPageOutDTO> queryProductBaseList(List<Long> mpIdList,Integer canSale){
        // Null or empty input returns Collections.emptyList, which cannot be modified, and no
        // remote call is made.
        if(Collections3.isEmpty(mpIdList)){
            return Collections.emptyList();
        }
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIdList);
        List<MerchantProductListByPageOutDTO> productBaseList  = ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
            @Override
            public List<MerchantProductListByPageOutDTO> doRequest(InputDTO inputDTO) {
                MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
                // The unchecked cast depends on the InputDTO's data holding a List<Long>, as the
                // one built from mpIdList does.
                inputDto.setItemIds((List<Long>) inputDTO.getData());
                // Only page 1 is requested, with the page size set to DEFAULT_BATCH_SIZE, the same
                // size passed to commonParamInBatch.
                inputDto.setCurrentPage(1);
				// canSale is sent only when it is given, while status 2 is always sent here,
				// unlike in queryMerchantProductBaseList.
				if(canSale!=null) {
					inputDto.setCanSale(canSale);
				}
                inputDto.setStatus(2);
                inputDto.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
                inputDto.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
                PageResponse<MerchantProductListMerchantProductByPageResponse> list = SoaSdk.invoke(inputDto);
                return DeepCopier.copy(list.getList(), MerchantProductListByPageOutDTO.class);
            }
        });
        return productBaseList;
    }
    public List<MerchantProductListByPageOutDTO> queryMerchantProductBaseList(List<Long> mpIdList,boolean isSync){
        if(Collections3.isEmpty(mpIdList)){
            return Collections.emptyList();
        }
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIdList);
        List<MerchantProductListByPageOutDTO> productBaseList  = ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
            @Override
            public List<MerchantProductListByPageOutDTO> doRequest(InputDTO inputDTO) {
                MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
                // This variant filters by mpIds rather than itemIds and asks for the
                // merchant-product data type with channel code "-1".
                inputDto.setMpIds((List<Long>) inputDTO.getData());
                inputDto.setCurrentPage(1);
				// type 1 and status 2 are sent only when isSync is true; otherwise neither filter
				// is set.
				if(isSync){
					inputDto.setType(1);
					inputDto.setStatus(2);
				}
				inputDto.setDataType(PromotionDict.DATA_TYPE_MERCHANT_MP);
				inputDto.setChannelCode("-1");
                inputDto.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);
                PageResponse<MerchantProductListMerchantProductByPageResponse> list = SoaSdk.invoke(inputDto);
                return DeepCopier.copy(list.getList(), MerchantProductListByPageOutDTO.class);
            }
        });
        return productBaseList;
    }
}
