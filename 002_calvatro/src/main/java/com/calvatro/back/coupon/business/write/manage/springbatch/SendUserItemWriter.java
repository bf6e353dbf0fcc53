/*
 * Writes each chunk of SendUserDTO items by parsing the coupon definition JSON into a CouponVO and
 * passing it to SendCouponManage.sendBirthCoupon with the batch id and the whole chunk. Both
 * values are set through the setters before the step runs. Unlike the mobile-phone writer, it sets
 * no company context and updates no progress counter.
 */
package com.calvatro.back.coupon.business.write.manage.springbatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.calvatro.back.coupon.business.write.manage.coupon.SendCouponManage;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.batch.item.ItemWriter;

public class SendUserItemWriter implements ItemWriter<SendUserDTO> {
	private Logger logger = LogUtils.getLogger(getClass());

	@Resource(name = "sendCouponManage" )
	SendCouponManage sendCouponManage;

	 private Long generateBatchId;
	 private String couponThemePoJsonString;

	@Override
	public void write(List<? extends SendUserDTO> sendUserDtoList) {
		// Parsing again for each chunk means chunks never share a CouponVO, and dates in the JSON
		// must match the pattern set on the next line.
		DefaultJSONParser parser = new DefaultJSONParser(couponThemePoJsonString, ParserConfig.getGlobalInstance());
		parser.setDateFormat("yyyy-MM-dd HH:mm:ss");
		CouponVO couponTheme = parser.parseObject(CouponVO.class);
		JSON.handleResovleTask(parser, couponTheme);
		parser.close();
		// The raw List cast lets the wildcard-typed chunk be passed without copying it into a new
		// list.
		sendCouponManage.sendBirthCoupon(couponTheme, this.generateBatchId,(List) sendUserDtoList);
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
}
