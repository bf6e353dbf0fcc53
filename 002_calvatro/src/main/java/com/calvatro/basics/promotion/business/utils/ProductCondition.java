/*
 * Aggregates a shopping cart into the figures that promotion rule conditions test: total item
 * count, total amount and the list of mpIds, with gift lines excluded. The no-argument constructor
 * plus setters lets callers fill the fields directly instead.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用来规则引擎的筛选条件的商品条件
 */
public class ProductCondition {

	private static Logger logger = LoggerFactory.getLogger(ProductCondition.class);

	/**
	 * 商品总数
	 */
	private int totalNum;

	/**
	 * 商品总金额
	 */
	private BigDecimal totalAmount;

	/**
	 * 商品的mpId列表
	 */
	private List<Long> mpList;


	public ProductCondition(){

	}

	/**
	 * For a null or empty cart, totalNum stays 0 and totalAmount and mpList stay null; if every
	 * line is a gift, mpList is empty but totalAmount is still null.
	 */
	public ProductCondition(List<PromotionCartItem> cartItemList){
		if(CollectionUtils.isNotEmpty(cartItemList)){
			mpList=new ArrayList<Long>(cartItemList.size());
			//计算购物车里面商品的数量和、及商品金额和（跳过赠品）
			for(PromotionCartItem item:cartItemList){
				// Gift lines add nothing to the count, the amount or mpList, so gifts cannot help
				// the cart reach a threshold.
				if(item.isGift()){
					logger.info("skip gift for ProductCondition, identifier:{} mpList:{}",item.getIdentifier(), item.getMpId());
					continue;
				}
				totalNum+=item.getNum();
				// totalAmount is created on the first non-gift line, so it is non-null only when
				// at least one such line exists.
				if(getTotalAmount()==null){
					setTotalAmount(new BigDecimal(0));
				}

				// A line with a null amount counts as zero. For example, amounts 10.50, null and 4
				// give 14.50.
				totalAmount=totalAmount.add(item.getAmount()==null?BigDecimal.ZERO:item.getAmount());
				mpList.add(item.getMpId());
			}
		}
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public List<Long> getMpList() {
		return mpList;
	}

	public void setMpList(List<Long> mpList) {
		this.mpList = mpList;
	}
}
