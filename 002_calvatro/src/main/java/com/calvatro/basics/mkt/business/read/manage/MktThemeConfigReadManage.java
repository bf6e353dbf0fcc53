package com.calvatro.basics.mkt.business.read.manage;

import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;

import java.util.List;
import java.util.Map;

/**
 * The methods ending in 1 repeat the methods of the same name without the suffix, with a few extra
 * parameters on some of them.
 */
public interface MktThemeConfigReadManage {

	public abstract List<MktThemeConfigOutputDto> queryMktThemeConfigList1(MktThemeConfigInputDto mktThemeConfigInputDto);

	public abstract List<MktThemeConfigPO> queryMktThemeConfigList1(
			MktThemeConfigPOExample example);

	/***
	 * 查询总的入参的活动
	 *
	 * @param objectType  关联类型 0：商品 ；1：供应商 ； 2：标签（逗号隔开）
	 * @param objectIds   关联对象ID
	 * @param companyId   公司ID
	 * @param userType    注册用户类型
	 * @return 活动的配置
	 **/
	public abstract Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigListByObjectType1(
      int objectType, List<Long> objectIds, Long companyId, Integer userType);
	/**
	 * 查询指定商品的配置
	 *
	 * @param objectType
	 * @param objectId   活动ID
	 * @param companyId
	 * @return 活动的配置
	 **/
	public abstract MktThemeConfigPlainDto queryMktThemeConfigList1(int objectType,
																   Long objectId, Long companyId);

	/**
	 * 查询指定商品活动的配置
	 *
	 * @param objectType
	 * @param objectIds   关联对象ID
	 * @param companyId   公司ID
	 * @return 活动的配置
	 **/
	public abstract Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigList1(int objectType,
																			  List<Long> objectIds, Long companyId);

	/**
	 * 判断用户类型
	 * @param userId 用户id
	 * @param companyId 公司id
	 * @param sysCode
	 * @return
	 */
	public abstract Integer getUserScopeType1(Long userId,Long companyId,String sysCode);

	/**
	 * 过滤生效活动
	 * @param vo
	 * @param promotionMapEntry
	 * @return
	 */
	public abstract List<Long> filterSkuPromotionIdList1(MktFilterConditionVO vo,Map<Long, MktThemeConfigPlainDto> promotionMapEntry);

	/***
	 * 查询总的入参的活动
	 *
	 * @param mktThemeConfigInputDto
	 * @return 活动的配置
	 **/
	public abstract List<MktThemeConfigOutputDto> queryMktThemeConfigList(MktThemeConfigInputDto mktThemeConfigInputDto);

	/**
	 * Looks up raw theme configuration rows by a generated example, with no conversion to output
	 * objects.
	 */
	public abstract List<MktThemeConfigPO> queryMktThemeConfigList(
			MktThemeConfigPOExample example);
	
	/**
	 * 判断新用户        
	 * @param tempType
	 * @param themeId  活动id
	 * @param userId  用户 id
	 * @param userType 用户 类型
	 * @param companyId
	 * @return
	 */
	public abstract boolean isUserAttendActivity(Integer tempType, Long themeId, Long userId,Integer userType,Long companyId);

	/***
	 * 查询总的入参的活动
	 *
	 * @param objectType  关联类型 0：商品 ；1：供应商 ； 2：标签（逗号隔开）
	 * @param objectIds   关联对象ID
	 * @param companyId   公司ID
	 * @return 活动的配置
	 **/
	public abstract Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigList(int objectType,
			List<Long> objectIds, Long companyId);

	/**
	 * 和上面的方法逻辑相同,但可以自定义是否使用缓存
	 *
	 * @param objectType
	 * @param objectIds   关联对象ID
	 * @param companyId   公司ID
	 * @param useCache    是否使用缓存
	 * @return 活动的配置
	 **/
	public abstract Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigListCache(int objectType,
																			  List<Long> objectIds, Long companyId, Boolean useCache);


	/**
	 * 查询指定商品的配置
	 *
	 * @param objectType
	 * @param objectId   活动ID
	 * @param companyId
	 * @return 活动的配置
	 **/
	public abstract MktThemeConfigPlainDto queryMktThemeConfigList(int objectType,
			Long objectId, Long companyId);

	/**
	 * 查询指定商品活动的配置
	 *
	 * @param objectType
	 * @param objectId
	 * @param companyId
	 * @param masterOnly
	 * @return 活动的配置
	 **/
	public abstract MktThemeConfigPlainDto queryMktThemeConfigList(int objectType,
			Long objectId, Long companyId,boolean masterOnly);

	/**
	 * 判断用户类型
	 * @param userId 用户id
	 * @param companyId 公司id
	 * @return
	 */
	public abstract Integer getUserScopeType(Long userId, Long companyId);
	
	/**
	 * 过滤生效活动
	 * @param vo
	 * @param promotionMapEntry
	 * @return
	 */
	public abstract List<Long> filterSkuPromotionIdList(MktFilterConditionVO vo,Map<Long, MktThemeConfigPlainDto> promotionMapEntry) ;

	/**
	 * 查询总的入参的活动
	 * @param objectType
	 * @param objectIds
	 * @param companyId
	 * @param userType
	 * @return 活动的配置
	 */
	public abstract Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigListByObjectType(
			int objectType, List<Long> objectIds, Long companyId,
			Integer userType);

	/**
	 * 活动的配置里面,是否适用渠道的检查
	 * @param objectType
	 * @param themeId
	 * @param companyId
	 * @param channelCode
	 * @return
	 */
	public abstract boolean checkChannelCodeAvailable(int objectType, Long themeId, Long companyId, String channelCode);
	
	/**
	 * 使用缓存 判断用户类型
	 * @param userId
	 * @param sysCodeList
	 * @return
	 */
	public abstract Integer checkUserType(Long userId, List<String> sysCodeList);
	
	/**
	 * Looks up the user type for a single system code, where checkUserType takes a list of codes.
	 */
	public abstract Integer checkUserTypeBySysCode(Long userId, String sysCode);

	/**
	 * Looks up the configuration rows of the given referenced themes, limited to the given theme
	 * type.
	 */
	public abstract List<MktThemeConfigPO> selectValueByRefTheme(List<Long> refThemeIdList, Integer themeType);
	
	/**
	 * These two reads may be answered from a cache, so their results can lag behind the database.
	 */
	public abstract List<CouponThemeConfigPO> getCouponThemeConfigWithCache(List<Long> themeIds);

	public abstract List<MktUseRulePO> getMktUseRuleWithCache(List<Long> themeIds);
}
