/*
 * Writes each chunk of MobilePhone items by sending them coupons through
 * SendCouponManage.sendCoupon. The coupon definition arrives as a JSON string and is parsed into a
 * CouponVO again for every chunk. The batch id, JSON, user id, user name and company id are set
 * through setters before the step runs and are passed unchanged on each send. After each chunk a
 * static progress counter in StaticVO goes up by one, so the counter counts chunks, not lines.
 */
package com.calvatro.back.coupon.business.write.manage.springbatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.write.manage.coupon.SendCouponManage;
import com.calvatro.back.coupon.model.StaticVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.batch.item.ItemWriter;

public class MobilePhoneItemWriter implements ItemWriter<MobilePhone>{
	private Logger logger = LogUtils.getLogger(getClass());

	@Resource(name = "sendCouponManage" )
	SendCouponManage sendCouponManage;

	 /**
	  * The setters below fill these, and write reads them without changing them.
	  */
	 private Long generateBatchId;
	 private String couponThemePoJsonString;
	 private Long currentUserId;
	 private Long companyId;
	 private Long lineTotalCount;
	 private String currentUserName;

	@Override
	public void write(List<? extends MobilePhone> items) {
		// Puts the configured company id into SystemContext ahead of the send, which also receives
		// it as an argument.
		SystemContext.setCompanyId(companyId);
		// A fresh parser for each chunk gives every chunk its own CouponVO, and date fields in the
		// JSON must follow the pattern set next.
		DefaultJSONParser parser = new DefaultJSONParser(couponThemePoJsonString, ParserConfig.getGlobalInstance());
		parser.setDateFormat("yyyy-MM-dd HH:mm:ss");
		CouponVO couponVO = parser.parseObject(CouponVO.class);
		// Resolves references gathered during parsing before the parser is closed.
		JSON.handleResovleTask(parser, couponVO);
		parser.close();
		// The whole chunk goes out in one call, with the last argument passed as null.
		sendCouponManage.sendCoupon(couponVO, this.generateBatchId, items,this.currentUserId,this.companyId,this.currentUserName,null);
		// For example, a counter at 3 before this chunk becomes 4, and intValue() assumes the
		// count fits in an int.
		Integer current = StaticVO.getCurrent().intValue() + 1;
		StaticVO.setCurrent(current);
		System.out.println("one phase finished!");
	}

	public Long getGenerateBatchId() {
		return generateBatchId;
	}

	public void setGenerateBatchId(Long generateBatchId) {
		this.generateBatchId = generateBatchId;
	}

	public String getCouponThemePoJsonString() {
		return couponThemePoJsonString;
	}

	public void setCouponThemePoJsonString(String couponThemePoJsonString) {
		this.couponThemePoJsonString = couponThemePoJsonString;
	}

	public Long getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(Long currentUserId) {
		this.currentUserId = currentUserId;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	public Long getLineTotalCount() {
		return lineTotalCount;
	}

	public void setLineTotalCount(Long lineTotalCount) {
		this.lineTotalCount = lineTotalCount;
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}
}
