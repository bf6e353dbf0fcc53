/*
 * Static helpers for promotion processing. replaceMpIdToChannel rewrites Long id properties
 * through reflection. getLeastCanBuyNumLimitRecord picks the purchase-limit record with the
 * smaller remaining quantity from merchant-level and store-level limits. transferToCommonLimit
 * supports that choice by copying the chosen level's limit and sale count into the record's
 * generic fields. The remaining methods build a BaseInputDTO and read the company id from
 * SystemContext.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.common.model.input.BaseInputDTO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class PromotionBusinessUtils {

	/**
	 * For each item, every name in attributes is turned into a getter/setter pair, so "MpId" calls
	 * getMpId() and setMpId(Long). A non-null value found in merchantMpIdChannelMap is replaced by
	 * its mapped id. Items are modified in place, and only items with at least one replaced
	 * property are returned.
	 */
	public static <T> List<T> replaceMpIdToChannel(List<T> items,Map<Long,Long> merchantMpIdChannelMap,List<String> attributes,Class entityClass){
		// An empty input is returned as it is, not copied.
		if(Collections3.isEmpty(items)){
			return items;
		}

		List<T> results=new ArrayList<>();
		for(T t:items){
			boolean flag=false;
			for(String attribute:attributes){
				try {
					String setMethodName = "set"+attribute;
					String getMethodName = "get"+attribute;
					Method setMethod = entityClass.getMethod(setMethodName,Long.class);
					Method getMethod=entityClass.getMethod(getMethodName);
					Long mpId=(Long)getMethod.invoke(t);
					if(mpId!=null){
						Long id = merchantMpIdChannelMap.get(mpId);
						if(id!=null){
							setMethod.invoke(t,id);
							flag=true;
						}
					}
				} catch (Exception e) {
					OdyExceptionFactory.log(e);
				}
			}

			// With map {100→900}, an item whose mpId is 100 is kept with mpId 900, and an item
			// whose mpId is 200 is dropped.
			if(flag){
				results.add(t);
			}
		}
		return results;
	}

	/**
	 * 取限购记录中，最少可购买数量的（最少可购买次数，对于所有明细都是共享的，取最小值即可知道是否有剩余购买次数）
	 */
	public static <T>T getLeastCanBuyNumLimitRecord(List<T> limitRecords,Long storeId,List<String> channelCodes){
		/**
		 * 按照渠道商品-->经营商品进行限购，最小可购买数=min（商家限购-商家售卖数量,门店限购-售卖数量）
		 */
		//经营商品最小可购买数量
		int merchantCanSaleNum=-1;
		//渠道商品最小可购买数量
		int storeCanSaleNum=-1;

		T merchantLimit=null;
		T storeLimit=null;

		// A later matching record overwrites an earlier match at the same level, so the last
		// matching record in list order wins for merchant and for store.
		for(T limitRecord:limitRecords){
			if(limitRecord instanceof PromotionLimitPO){
				PromotionLimitPO promotionLimitPo = (PromotionLimitPO) limitRecord;

				// With channel codes given, only records whose channelCode is in the list count;
				// without them, the channel is not checked.
				if(CollectionUtils.isNotEmpty(channelCodes)) {
					//终端渠道相同的商家级限制，所有渠道共享
					if (channelCodes.contains(promotionLimitPo.getChannelCode()) && PromotionDict.DEFAULT_STORE_ID.equals(promotionLimitPo.getStoreMerchantId()) && promotionLimitPo.getChannelMerchantLimit() != null) {
						// Remaining quantity is the limit minus the count already sold, for
						// example 10 minus 4 gives 6.
						merchantCanSaleNum = promotionLimitPo.getChannelMerchantLimit().intValue() - promotionLimitPo.getChannelMerchantSaleCount().intValue();
						// The matched record itself is rewritten through transferToCommonLimit, so
						// callers see its generic limit fields changed.
						merchantLimit = (T) transferToCommonLimit(promotionLimitPo,PromotionDict.CHANNEL_LIMIT_TYPE_MERCHANT,storeId);
					}
					//终端渠道相同的门店级
					if (channelCodes.contains(promotionLimitPo.getChannelCode()) && storeId != null && !PromotionDict.DEFAULT_STORE_ID.equals(storeId) && storeId.equals(promotionLimitPo.getStoreMerchantId()) && promotionLimitPo.getChannelStoreLimit() != null) {
						storeCanSaleNum = promotionLimitPo.getChannelStoreLimit().intValue() - promotionLimitPo.getChannelStoreSaleCount().intValue();
						storeLimit = (T) transferToCommonLimit(promotionLimitPo,PromotionDict.CHANNEL_LIMIT_TYPE_STORE,storeId);
					}
				}else {
					//商家级限制
					if (PromotionDict.DEFAULT_STORE_ID.equals(promotionLimitPo.getStoreMerchantId()) && promotionLimitPo.getChannelMerchantLimit() != null) {
						merchantCanSaleNum = promotionLimitPo.getChannelMerchantLimit().intValue() - promotionLimitPo.getChannelMerchantSaleCount().intValue();
						merchantLimit = (T) transferToCommonLimit(promotionLimitPo,PromotionDict.CHANNEL_LIMIT_TYPE_MERCHANT,storeId);
					}
					//门店级限制
					if (storeId!=null&& !PromotionDict.DEFAULT_STORE_ID.equals(storeId) && storeId.equals(promotionLimitPo.getStoreMerchantId()) && promotionLimitPo.getChannelStoreLimit() != null) {
						storeCanSaleNum = promotionLimitPo.getChannelStoreLimit().intValue() - promotionLimitPo.getChannelStoreSaleCount().intValue();
						storeLimit = (T) transferToCommonLimit(promotionLimitPo,PromotionDict.CHANNEL_LIMIT_TYPE_STORE,storeId);
					}
				}
			}else if(limitRecord instanceof PromotionLimitExtPO){
				PromotionLimitExtPO promotionLimitExtPo=(PromotionLimitExtPO)limitRecord;

				if(CollectionUtils.isNotEmpty(channelCodes)) {
					//终端渠道相同的商家级限制，所有渠道共享
					if (channelCodes.contains(promotionLimitExtPo.getChannelCode()) && PromotionDict.DEFAULT_STORE_ID.equals(promotionLimitExtPo.getStoreMerchantId()) && promotionLimitExtPo.getChannelMerchantLimit() != null) {
						merchantCanSaleNum = promotionLimitExtPo.getChannelMerchantLimit().intValue() - promotionLimitExtPo.getChannelMerchantSaleCount().intValue();
						merchantLimit = (T) transferToCommonLimit(promotionLimitExtPo,PromotionDict.CHANNEL_LIMIT_TYPE_MERCHANT,storeId);
					}
					//终端渠道相同的门店级
					if (channelCodes.contains(promotionLimitExtPo.getChannelCode()) && storeId != null && !PromotionDict.DEFAULT_STORE_ID.equals(storeId) && storeId.equals(promotionLimitExtPo.getStoreMerchantId()) && promotionLimitExtPo.getChannelStoreLimit() != null) {
						storeCanSaleNum = promotionLimitExtPo.getChannelStoreLimit().intValue() - promotionLimitExtPo.getChannelStoreSaleCount().intValue();
						storeLimit = (T) transferToCommonLimit(promotionLimitExtPo,PromotionDict.CHANNEL_LIMIT_TYPE_STORE,storeId);
					}
				}else{
					//商家级限制
					if (PromotionDict.DEFAULT_STORE_ID.equals(promotionLimitExtPo.getStoreMerchantId()) && promotionLimitExtPo.getChannelMerchantLimit() != null) {
						merchantCanSaleNum = promotionLimitExtPo.getChannelMerchantLimit().intValue() - promotionLimitExtPo.getChannelMerchantSaleCount().intValue();
						merchantLimit = (T) transferToCommonLimit(promotionLimitExtPo,PromotionDict.CHANNEL_LIMIT_TYPE_MERCHANT,storeId);
					}
					//门店级限制
					if (storeId!=null&&!PromotionDict.DEFAULT_STORE_ID.equals(storeId) && storeId.equals(promotionLimitExtPo.getStoreMerchantId()) && promotionLimitExtPo.getChannelStoreLimit() != null) {
						storeCanSaleNum = promotionLimitExtPo.getChannelStoreLimit().intValue() - promotionLimitExtPo.getChannelStoreSaleCount().intValue();
						storeLimit = (T) transferToCommonLimit(promotionLimitExtPo,PromotionDict.CHANNEL_LIMIT_TYPE_STORE,storeId);
					}
				}
			}
		}
		// With both levels found, the smaller remaining quantity wins and a tie goes to the store.
		// Merchant 3 and store 5 return the merchant record; 5 and 5 return the store record.
		if(storeLimit==null&&merchantLimit==null){
			return null;
		}else if(storeLimit!=null&&merchantLimit!=null){
			if(merchantCanSaleNum<storeCanSaleNum){
				return merchantLimit;
			}else{
				return storeLimit;
			}
		}else{
			return merchantLimit!=null?merchantLimit:storeLimit;
		}
	}

	/**
	 * Copies the merchant or store limit and sale count into the generic totals and sets
	 * storeMerchantId to storeId. The same object is mutated and returned. For any other limit
	 * type the totals are left alone but storeMerchantId is still overwritten. Objects of other
	 * classes are returned untouched.
	 */
	public static <T>T transferToCommonLimit(T limitRecord,Integer channelLimitTypeMerchant,Long storeId){
		if(limitRecord instanceof PromotionLimitPO){
			PromotionLimitPO promotionLimitPo=(PromotionLimitPO)limitRecord;
			if(PromotionDict.CHANNEL_LIMIT_TYPE_MERCHANT.equals(channelLimitTypeMerchant)){
				promotionLimitPo.setTotalLimit(promotionLimitPo.getChannelMerchantLimit());
				promotionLimitPo.setSaleCount(promotionLimitPo.getChannelMerchantSaleCount());
			}else if(PromotionDict.CHANNEL_LIMIT_TYPE_STORE.equals(channelLimitTypeMerchant)){
				promotionLimitPo.setTotalLimit(promotionLimitPo.getChannelStoreLimit());
				promotionLimitPo.setSaleCount(promotionLimitPo.getChannelStoreSaleCount());
			}
			promotionLimitPo.setStoreMerchantId(storeId);
			return (T)promotionLimitPo;
		}else if(limitRecord instanceof PromotionLimitExtPO){
			PromotionLimitExtPO promotionLimitExtPo=(PromotionLimitExtPO)limitRecord;
			if(PromotionDict.CHANNEL_LIMIT_TYPE_MERCHANT.equals(channelLimitTypeMerchant)){
				promotionLimitExtPo.setAllTotalLimit(promotionLimitExtPo.getChannelMerchantLimit());
				promotionLimitExtPo.setAllSaleCount(promotionLimitExtPo.getChannelMerchantSaleCount());
			}else if(PromotionDict.CHANNEL_LIMIT_TYPE_STORE.equals(channelLimitTypeMerchant)){
				promotionLimitExtPo.setAllTotalLimit(promotionLimitExtPo.getChannelStoreLimit());
				promotionLimitExtPo.setAllSaleCount(promotionLimitExtPo.getChannelStoreSaleCount());
			}
			promotionLimitExtPo.setStoreMerchantId(storeId);
			return (T)promotionLimitExtPo;
		}else{
			return limitRecord;
		}
	}

	/**
	 * Fills a BaseInputDTO with area, channel, store and platform.
	 */
	public static BaseInputDTO buildBaseInputDTO(Integer areaCode, String channelCode, Long storeId, Integer platformId, Long companyId) {

		BaseInputDTO base = new BaseInputDTO();
        base.setAreaCode(areaCode);
		base.setChannelCode(channelCode);
		base.setStoreId(storeId);
		base.setPlatform(platformId);
		return base;
	}

	/**
	 * Reads the company id through SystemContext.
	 */
	public static Long getCompanyId(){
		return SystemContext.getCompanyId();
	}
}
