/*
 * Builds the mobile-side text for a promotion from the type code, gift type, stacking flag,
 * per-use limit and rule list inherited from FrontPromotionDescBuilder. Each public variant picks
 * an i18n template key for the type code, prefixes "每" when stacking is 1, and expands the key
 * once per rule through the private helper. It then appends a limit or "，领完为止" tail. The variants
 * differ in wording and in the extra tails they add. getFrontPromTogetherDesc3 can replace the
 * builder's rule list and change rule objects in place, so later calls on the same builder see
 * those changes.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 移动端套装活动活动描述
 */
public class FrontPromTogetherDescBuilder extends FrontPromotionDescBuilder{

	/**
	 * Single rule reachable only through its getter and setter; the description methods read the
	 * inherited rule list instead.
	 */
	private PromotionRulePO promotionRule;

	/**
	 * 营销描述，组装后的规则
	 *
	 * @return 描述
	 */
	public String getFrontPromTogetherDesc(){
		//同购活动描述
		String i18nKey = "";
		// Template selection: each type code maps to one key with ${X} for the rule's condition
		// and ${Y} for its content. Types 1005 and 1006 also depend on gift type, where 1 is goods
		// and 2 is coupons. An unmatched type leaves the key empty.
		if(Integer.valueOf(1005).equals(this.getFrontPromotionType())){
			if(Integer.valueOf(1).equals(this.getGiftType())){
				i18nKey = "满${X}元得以下任意${Y}件商品";
			}else if(Integer.valueOf(2).equals(this.getGiftType())){
				i18nKey = "满${X}元得以下优惠券";
			}

		}else if(Integer.valueOf(1006).equals(this.getFrontPromotionType())){
			if(Integer.valueOf(1).equals(this.getGiftType())){
				i18nKey = "满${X}件得以下任意${Y}件商品";
			}else if(Integer.valueOf(2).equals(this.getGiftType())){
				i18nKey = "满${X}件得以下优惠券";
			}
		}else if(Integer.valueOf(1018).equals(this.getFrontPromotionType())) {//换购
			i18nKey = "满${X}元可换购以下任意${Y}件商品";
		}else if(Integer.valueOf(1019).equals(this.getFrontPromotionType())) {//换购
			i18nKey = "满${X}件可换购以下任意${Y}件商品";
		}else if(Integer.valueOf(1004).equals(this.getFrontPromotionType())){
			i18nKey = "满${X}件减${Y}元";
		} else if (Integer.valueOf(1003).equals(this.getFrontPromotionType())) {
			i18nKey = "满${X}件打${Y}折";
		} else if (Integer.valueOf(1001).equals(this.getFrontPromotionType())) {
			i18nKey = "满${X}元打${Y}折";
		} else if (Integer.valueOf(1002).equals(this.getFrontPromotionType())) {
			i18nKey = "满${X}元立减${Y}元";
		} else if (Integer.valueOf(1016).equals(this.getFrontPromotionType())) {
			i18nKey = "满${X}件付${Y}元";
		}
		else if (Integer.valueOf(1017).equals(this.getFrontPromotionType())) {
			i18nKey = "满${X}件付${Y}件";
		}else if (Integer.valueOf(1033).equals(this.getFrontPromotionType())) {//第X件Y元
			i18nKey = "第${X}件${Y}元";
		}else if (Integer.valueOf(1032).equals(this.getFrontPromotionType())) {//第X件Y折
			i18nKey = "第${X}件${Y}折";
		}else if (Integer.valueOf(1034).equals(this.getFrontPromotionType())) {//满X件打Y折
			i18nKey = "满${X}件${Y}折";
		}

		// The "每" prefix produces a different i18n key, so stacking rules need their own
		// translation entries, for example "每满${X}元立减${Y}元".
		Integer isSuperposition = this.getIsSuperposition();
		if(isSuperposition != null && isSuperposition.intValue() == 1){
			i18nKey  = "每" + i18nKey;
		}

		Integer giftLimit4Multy = this.getGiftLimit4Multy();
		String desc = this.getI18nPromTogetherDescByI18nKey(i18nKey, this.getPromotionRuleList());
		String limitStr = "";
		// The count tail is used only when both the limit and the stacking flag are non-null and
		// non-zero. For example, limit 3 with stacking 1 gives "，可享受3次", assuming the translation
		// keeps ${N}. Any other combination falls to "，领完为止".
		if(giftLimit4Multy != null && giftLimit4Multy.intValue() != 0 && isSuperposition != null && isSuperposition.intValue() != 0){
			limitStr ="，可享受${N}次";
		}
		String limitValue = "";
		if (StringUtils.isNotBlank(limitStr)) {
			limitValue = I18nUtils.getI18n(limitStr);
			limitValue = limitValue.replace("${N}", giftLimit4Multy == null ? "N" : giftLimit4Multy+"");
		}else{
			limitValue = I18nUtils.getI18n("，领完为止");
		}
		desc+=limitValue;
		if(!Integer.valueOf(1005).equals(this.getFrontPromotionType()) && Integer.valueOf(1006).equals(this.getFrontPromotionType())){
		}
		return desc;
	}

	/**
	 * 营销描述，满赠类未送优惠券时提示在购物车中领取
	 *
	 * @return 描述
	 */
	public String getFrontPromTogetherDesc1(){
		//同购活动描述
		String i18nKey = "";
		// Same flow as getFrontPromTogetherDesc, with different wording: "获得" for coupons, "买" for
		// the 1006 item-count gifts, "立减" for 1004 and "可享" in the count tail.
		if(Integer.valueOf(1005).equals(this.getFrontPromotionType())){  //满元送
			if(Integer.valueOf(1).equals(this.getGiftType())){
				i18nKey = "满${X}元得以下任意${Y}件商品";
			}else if(Integer.valueOf(2).equals(this.getGiftType())){
				i18nKey = "满${X}元获得以下优惠券";
			}
		}else if(Integer.valueOf(1006).equals(this.getFrontPromotionType())){//满件送
			if(Integer.valueOf(1).equals(this.getGiftType())){
				i18nKey = "买${X}件得以下任意${Y}件商品";
			}else if(Integer.valueOf(2).equals(this.getGiftType())){
				i18nKey = "买${X}件获得以下优惠券";
			}
		}else if(Integer.valueOf(1018).equals(this.getFrontPromotionType())) {//换购
			i18nKey = "满${X}元可换购以下任意${Y}件商品";
		}else if(Integer.valueOf(1019).equals(this.getFrontPromotionType())) {//换购
			i18nKey = "满${X}件可换购以下任意${Y}件商品";
		}else if(Integer.valueOf(1004).equals(this.getFrontPromotionType())){ // 满件减
			i18nKey = "满${X}件立减${Y}元";
		}else if(Integer.valueOf(1003).equals(this.getFrontPromotionType())){ //满x件打y折
			i18nKey = "满${X}件打${Y}折";
		}else if (Integer.valueOf(1001).equals(this.getFrontPromotionType())) { //满x元打y折
			i18nKey = "满${X}元打${Y}折";
		}else if (Integer.valueOf(1002).equals(this.getFrontPromotionType())) { //满x元立减y元
			i18nKey = "满${X}元立减${Y}元";
		}else if (Integer.valueOf(1016).equals(this.getFrontPromotionType())) { //满x件付y元
			i18nKey = "满${X}件付${Y}元";
		}
		else if (Integer.valueOf(1017).equals(this.getFrontPromotionType())) { //满x件付y件
			i18nKey = "满${X}件付${Y}件";
		}else if (Integer.valueOf(1033).equals(this.getFrontPromotionType())) {//第X件Y元
			i18nKey = "第${X}件${Y}元";
		}else if (Integer.valueOf(1032).equals(this.getFrontPromotionType())) {//第X件Y折
			i18nKey = "第${X}件${Y}折";
		}else if (Integer.valueOf(1034).equals(this.getFrontPromotionType())) {//满X件打Y折
			i18nKey = "满${X}件${Y}折";
		}
		Integer isSuperposition = this.getIsSuperposition();
		if(isSuperposition != null && isSuperposition.intValue() == 1){
			i18nKey  = "每" + i18nKey;
		}

		Integer giftLimit4Multy = this.getGiftLimit4Multy();
		String desc = this.getI18nPromTogetherDescByI18nKey(i18nKey, this.getPromotionRuleList());
		String limitStr = "";
		if(giftLimit4Multy != null && giftLimit4Multy.intValue() != 0 && isSuperposition != null && isSuperposition.intValue() != 0){
			limitStr ="，可享${N}次";
		}
		String limitValue = "";
		if (StringUtils.isNotBlank(limitStr)) {
			limitValue = I18nUtils.getI18n(limitStr);
			limitValue = limitValue.replace("${N}", giftLimit4Multy == null ? "N" : giftLimit4Multy+"");
		}else{
			limitValue = I18nUtils.getI18n("，领完为止");
		}
		desc+=limitValue;
		// The cart-pickup hint is added for 1005 and 1006 whenever gift type is not 2. This
		// includes a null gift type, not only gift type 1.
		if((Integer.valueOf(1005).equals(this.getFrontPromotionType()) || Integer.valueOf(1006).equals(this.getFrontPromotionType()) )    && !Integer.valueOf(2).equals(this.getGiftType())){
			desc += I18nUtils.getI18n("，请在购物车中领取");
		}
		return desc;
	}



	/**
	 * 按默认分隔符拼接各规则的描述
	 */
	private String getI18nPromTogetherDescByI18nKey(String i18nKey,List<PromotionRulePO> promotionRules) {
		// Joins repeated rules with the full-width comma; getFrontPromTogetherDesc3 passes "、"
		// instead for some cases.
		return getI18nPromTogetherDescByI18nKey(i18nKey, promotionRules, "，");
	}
	/**
	 * 按指定分隔符拼接各规则的描述，并替换其中的占位符
	 */
	private String getI18nPromTogetherDescByI18nKey(String i18nKey,List<PromotionRulePO> promotionRules, String delimiter) {
		// The translated template is kept untouched in value, because each later rule appends a
		// fresh copy of it to tmpDesc.
		String value = I18nUtils.getI18n(i18nKey);
		// 不能把原始的值破坏了
		String tmpDesc = new String(value);
		// An empty translation yields "" outright. A null or empty rule list returns the
		// translated template with its placeholders still unfilled.
		if (StringUtils.isNotEmpty(tmpDesc)) {
			if (Collections3.isNotEmpty(promotionRules)) {
				// Each pass after the first appends the delimiter and a new template copy. Earlier
				// copies are already filled, so replace() only reaches the new copy's
				// placeholders. For example, with the key returned untranslated and rules
				// resolving to 100/10 and 200/30, "满${X}元立减${Y}元" becomes "满100元立减10元，满200元立减30元".
				for (int i = 0; i < promotionRules.size(); i++) {
					PromotionRulePO promotionRule = promotionRules.get(i);
					if (i > 0 && StringUtils.isNotBlank(value)) {
						tmpDesc += I18nUtils.getI18n(delimiter);
						tmpDesc += value;
					}
					// The condition value is resolved by the parent's getActualConditionValue from
					// the rule's condition type. A blank result shows the letter "X".
					String actualConditionValue = getActualConditionValue(promotionRule.getConditionType(), promotionRule.getConditionValue()).toString();
					tmpDesc = tmpDesc.replace("${X}", StringUtils.isBlank(actualConditionValue) ? "X" : actualConditionValue);

					// 消除第几件是否加s
					try {
						// ${XS} becomes "s" when X parses as an integer above 1. A value such as
						// "2.5" throws NumberFormatException, which is logged and also gives "s".
						if (Integer.valueOf(actualConditionValue) > 1) {
							tmpDesc = tmpDesc.replace("${XS}", "s");
						} else {
							tmpDesc = tmpDesc.replace("${XS}", "");
						}
					} catch (Exception e) {
						OdyExceptionFactory.log(e);
						tmpDesc = tmpDesc.replace("${XS}", "s");
					}

					// Content is resolved the same way as the condition, and a blank result shows
					// "Y". ${YS} follows the same plural rule as ${XS}.
					String actualContentValue = getActualContentValue(promotionRule.getContentType(), promotionRule.getContentValue()).toString();
					tmpDesc = tmpDesc.replace("${Y}", StringUtils.isBlank(actualContentValue) ? "Y" : actualContentValue);
					// 消除打几件，消除几件是否加s
					try {
						if (Integer.valueOf(actualContentValue) > 1) {
							tmpDesc = tmpDesc.replace("${YS}", "s");
						} else {
							tmpDesc = tmpDesc.replace("${YS}", "");
						}
					} catch (Exception e) {
						OdyExceptionFactory.log(e);
						tmpDesc = tmpDesc.replace("${YS}", "s");
					}

					// 10的百分比是，打几折（10%<0.9)
					try {
						// ${YP_OFF} is computed as 100 − Y×10. For example, Y "7.5" gives 100 −
						// 75.0 = 25.0, and stripTrailingZeros turns that into "25". A non-numeric
						// Y is logged and shown as "M".
						String contentValueOff = new BigDecimal(100).subtract(new BigDecimal(actualContentValue).multiply(BigDecimal.valueOf(10)))
								.stripTrailingZeros().toPlainString();
						tmpDesc = tmpDesc.replace("${YP_OFF}", contentValueOff);
					} catch (Exception e) {
						OdyExceptionFactory.log(e);
						tmpDesc = tmpDesc.replace("${YP_OFF}", "M");
					}
					
				}
			}
		} else {
			tmpDesc = "";
		}
		return tmpDesc;
	}
	public PromotionRulePO getPromotionRule() {
		return promotionRule;
	}

	public void setPromotionRule(PromotionRulePO promotionRule) {
		this.promotionRule = promotionRule;
	}

	/**
	 * 获取营销描述
	 *
	 * @return 描述
	 */
	public String getFrontPromTogetherDesc3() {
		//同购活动描述
		String endDesc = "";
		// The delimiter and endDesc default here and are overridden only by the non-stacking
		// goods-gift branches below.
		String delimiter = "，";
		String i18nKey = "";
		if (Integer.valueOf(1005).equals(this.getFrontPromotionType())) {
			if (Integer.valueOf(1).equals(this.getGiftType())) {
				// A null getIsSuperposition() is taken as 0 here, in the same way as the
				// null-checked tests in the other two.
				if (this.getIsSuperposition() == null || this.getIsSuperposition() == 0) {
					// Non-stacking goods gifts list only the conditions, joined by "、", and close
					// with a single endDesc phrase. For example, thresholds 100 and 200 render
					// "满100元、满200元" followed by that phrase.
					i18nKey = "满${X}元";
					endDesc = "得对应条件下的任意1件商品";
					delimiter = "、";
				} else {
					i18nKey = "满${X}元得以下商品";
				}
			} else if (Integer.valueOf(2).equals(this.getGiftType())) {
				if (this.getIsSuperposition() == null || this.getIsSuperposition() == 0) {
					if (CollectionUtil.isNotEmpty(this.getPromotionRuleList())) {
						// Sorts the builder's own list in place by the integer part of
						// conditionValue, then replaces it with a one-element list holding the
						// lowest threshold. Only the smallest tier is shown, worded with "起".
						this.getPromotionRuleList().sort((o1, o2) -> o1.getConditionValue().intValue() - o2.getConditionValue().intValue());
						this.setPromotionRuleList(Arrays.asList(this.getPromotionRuleList().get(0)));
					}
					i18nKey = "满${X}元起可获得以下优惠券";
				} else {
					i18nKey = "满${X}元可获得以下优惠券";
				}
			}
		} else if (Integer.valueOf(1006).equals(this.getFrontPromotionType())) {
			if (Integer.valueOf(1).equals(this.getGiftType())) {
				if (this.getIsSuperposition() == null || this.getIsSuperposition() == 0) {
					i18nKey = "买${X}件";
					delimiter = "、";
					endDesc = "得对应条件下的任意1件商品";
				} else {
					i18nKey = "买${X}件得以下商品";
				}
			} else if (Integer.valueOf(2).equals(this.getGiftType())) {
				if (this.getIsSuperposition() == null || this.getIsSuperposition() == 0) {
					if (CollectionUtil.isNotEmpty(this.getPromotionRuleList())) {
						this.getPromotionRuleList().sort((o1, o2) -> o1.getConditionValue().intValue() - o2.getConditionValue().intValue());
						this.setPromotionRuleList(Arrays.asList(this.getPromotionRuleList().get(0)));
					}
					i18nKey = "买${X}件起可获得以下优惠券";
				} else {
					i18nKey = "买${X}件可获得以下优惠券";
				}
			}
		} else if (1007 == this.getFrontPromotionType().intValue()) {
			if (this.getIsSuperposition() == null || this.getIsSuperposition() == 0) {
				// Mutates each rule object: contentValue becomes content plus the integer part of
				// the condition. For example, 2 and 1 becomes 3, rendered as "买2得3". A second call
				// on the same rules adds the condition again.
				this.getPromotionRuleList().forEach(p -> {
					Integer conditionValue = p.getConditionValue().intValue();
					Integer contentValue = p.getContentValue();
					Integer sumValue = contentValue + conditionValue;
					p.setContentValue(sumValue);
				});
				i18nKey = "买${X}得${Y}";
			} else {
				i18nKey = "买${X}件得${Y}件";
			}
		} else if (Integer.valueOf(1018).equals(this.getFrontPromotionType())) {
			i18nKey = "满${X}元可换购以下任意${Y}件商品";
		}else if(Integer.valueOf(1019).equals(this.getFrontPromotionType()))  {
			i18nKey = "满${X}件可换购以下任意${Y}件商品";
		}else if(Integer.valueOf(1004).equals(this.getFrontPromotionType())){ // 满件减
			i18nKey = "满${X}件减${Y}元";
		}else if(Integer.valueOf(1003).equals(this.getFrontPromotionType())){ //满x件打y折
			i18nKey = "满${X}件打${Y}折";
		}else if (Integer.valueOf(1001).equals(this.getFrontPromotionType())) { //满x元打y折
			i18nKey = "满${X}元打${Y}折";
		}else if (Integer.valueOf(1002).equals(this.getFrontPromotionType())) { //满x元减y元
			i18nKey = "满${X}元减${Y}元";
		}else if (Integer.valueOf(1016).equals(this.getFrontPromotionType())) { //满x件付y元
			i18nKey = "满${X}件付${Y}元";
		}else if (Integer.valueOf(1017).equals(this.getFrontPromotionType())) { //满x件付y件
			i18nKey = "满${X}件付${Y}件";
		} else if (Integer.valueOf(1033).equals(this.getFrontPromotionType())) {
			i18nKey = "第${X}件${Y}元";
		} else if (Integer.valueOf(1032).equals(this.getFrontPromotionType())) {//第X件Y折
			i18nKey = "第${X}件${Y}折";
		}else if (Integer.valueOf(1034).equals(this.getFrontPromotionType())) {//满X件打Y折
			i18nKey = "满${X}件${Y}折";
		}
		Integer isSuperposition = this.getIsSuperposition();
		if (isSuperposition != null && isSuperposition.intValue() == 1) {
			i18nKey = "每" + i18nKey;
		}

		Integer giftLimit4Multy = this.getGiftLimit4Multy();
		String desc = this.getI18nPromTogetherDescByI18nKey(i18nKey, this.getPromotionRuleList(), delimiter);
		String limitStr = "";
		// Tail priority: the count limit first, then endDesc, then a type-based default.
		if (giftLimit4Multy != null && giftLimit4Multy.intValue() != 0 && isSuperposition != null && isSuperposition.intValue() != 0) {
			limitStr = "，可享${N}次";
		}
		String limitValue = "";
		if (StringUtils.isNotBlank(limitStr)) {
			limitValue = I18nUtils.getI18n(limitStr);
			limitValue = limitValue.replace("${N}", giftLimit4Multy == null ? "N" : giftLimit4Multy + "");
		} else if (StringUtils.isNotBlank(endDesc)) {
			limitValue = I18nUtils.getI18n(endDesc);

		} else {
			// Types 1005, 1006 and 1007 do not get "，领完为止" here, unlike the other two variants.
			if (1005 == this.getFrontPromotionType().intValue() || 1006 == this.getFrontPromotionType().intValue()
					|| 1007 == this.getFrontPromotionType().intValue()) {
				limitValue = I18nUtils.getI18n("");
			} else {
				limitValue = I18nUtils.getI18n("，领完为止");
			}

		}
		desc += limitValue;

		// The cart hint here depends only on gift type 1, for any type code except 1007. It
		// already ends in ";".
		if (Integer.valueOf(1).equals(this.getGiftType()) && !(1007 == this.getFrontPromotionType().intValue())) {
			desc += I18nUtils.getI18n("，请在购物车中领取;");
		}
		if (!Integer.valueOf(1005).equals(this.getFrontPromotionType()) && Integer.valueOf(1006).equals(this.getFrontPromotionType())) {
		}
		// Guarantees exactly one trailing ";" whether or not the cart hint was added.
		desc = desc.endsWith(";") ? desc : desc + ";";
		return desc;
	}

}
