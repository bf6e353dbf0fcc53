/*
 * Maintains the product rows of a bargain-price theme: it inserts new products and expands series
 * parents into child rows, batch-edits prices and limits while keeping a series parent's price in
 * step with its children, soft-deletes rows, switches rows to available, adjusts sale counts, and
 * re-syncs the show flag from remote on-sale status. The save and update paths check the theme
 * first, and its status decides whether edits and deletes are allowed. Child rows are typed 2 and
 * point to their parent through seriesParentId. The show-flag sync skips those child rows, and
 * batch update and batch delete rely on that link.
 */
package com.calvatro.back.cut.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.cut.business.write.manage.CutPriceMpWriteManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.ProductPriceRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.vo.CutPriceMpInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceProductReq;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 砍价活动商品表写接口
 */
@Service("cutPriceMpWriteManage")
public class CutPriceMpWriteManageImpl implements CutPriceMpWriteManage {

	/**
	 * Logger keyed on the interface type; only deleteCutPriceMpWithTx logs through it, while the
	 * other error paths use LogUtils.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CutPriceMpWriteManage.class);

	@Autowired
	private CutPriceMpDAO cutPriceMpDAO;

	@Autowired
	private CutPriceThemeDAO cutPriceThemeDAO;
	
	@Autowired
    private ProductPriceRemoteService productPriceRemoteService; 
	
	@Autowired
    private MerchantProductRemoteService merchantProductRemoteService; 
	
	/**
	 * Session whose mappers are fetched inside batchUpdateCutPriceProductWithTx; every read and
	 * write in that method goes through them instead of the injected DAOs.
	 */
	@Resource(name = "sqlSessionBatch")
	private SqlSession sqlSessionBatch;

	/**
	 * A second CutPriceMpDAO injected by name, used only by the two sale-count methods.
	 */
	@Resource
	private CutPriceMpDAO cutPriceMpDaoWrite;
	
	@Override
	public boolean updateSaleLimitWithTx(Long id, Integer addedSaleCount) {
		Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("addedSaleCount", addedSaleCount);
        // The company comes from SystemContext here, not from a parameter as in the other write
        // methods.
        params.put("companyId", SystemContext.getCompanyId());
        int count = cutPriceMpDaoWrite.updateMpSaleCount(params);
        // Reports success only when the mapper changed at least one row; a zero count yields false
        // rather than an exception.
        return count > 0;
	}

	@Override
	public boolean reverseMpSaleCountWithTx(Long id, Integer reversedSaleCount) {
		Map<String, Object> params = new HashMap<>();
		params.put("id", id);
		params.put("reversedSaleCount", reversedSaleCount);
		params.put("companyId", SystemContext.getCompanyId());
		// Same contract as updateSaleLimitWithTx: true only if at least one row was affected.
		int count = cutPriceMpDaoWrite.reverseMpSaleCount(params);
		return count > 0;
	}

    /**
     * 处理上下架数据变更,单系列才考虑销售状态
     * @return 刷新的数据条数
     */
    @Override
    public Integer checkAndChangeStatusWithTx() {
        Long companyId = SystemContext.getCompanyId();
        //1,查询当前时间正在范围内的MP,包括所有的系列商品
        List<CutPriceMpPO> cutMpList = this.findEnableCutMpList(null, null);
        // With no active rows the method returns 0 before making any remote call.
        if (Collections3.isEmpty(cutMpList)) {
            return 0;
        }
        //2,列出所有的在售MP,根据渠道分别查询
        Map<String, List<Long>> allCanSaleIds = queryChannelMpCanSale(cutMpList, companyId);
        // onShelfMps holds bare mpIds, so the channel match is checked only while filling it;
        // later lookups ignore the channel.
        List<Long> onShelfMps = new ArrayList<>();

        for (CutPriceMpPO priceMpPo : cutMpList) {
            List<Long> channelSaleIds = allCanSaleIds.get(priceMpPo.getChannelCode());
            if (channelSaleIds != null && channelSaleIds.contains(priceMpPo.getMpId())) {
                onShelfMps.add(priceMpPo.getMpId());
            }
        }
        // 单系列商品需要根据在售的来决定是否展示
        List<Long> needHideIds = new ArrayList<>();
        List<Long> needAddIds = new ArrayList<>();
        for (CutPriceMpPO cutPriceMp : cutMpList) {
            // Rows with no product type are left untouched.
            if (cutPriceMp.getTypeOfProduct() == null) {
                continue;
            }
            // 跳过系列子商品
            if (cutPriceMp.getTypeOfProduct() != 2) {
                // Only two transitions happen: shown (1) but not on sale becomes hidden, and
                // hidden (0) but on sale becomes shown. For example, a row with seriesShow 1 whose
                // mpId 500 is missing from onShelfMps is added to needHideIds and updated to 0.
                if (cutPriceMp.getSeriesShow() == 1 && !onShelfMps.contains(cutPriceMp.getMpId())) {
                    //需要隐藏
                    needHideIds.add(cutPriceMp.getId());
                } else if (cutPriceMp.getSeriesShow() == 0 && onShelfMps.contains(cutPriceMp.getMpId())) {
                    // 需要展示
                    needAddIds.add(cutPriceMp.getId());
                }
            }
        }
        // Passing the expected old flag makes each update conditional, so a row whose flag already
        // changed is not flipped; the two affected-row counts are summed.
        int count = this.changeCutMpShowStatus(needHideIds, 1, 0, null);
        count += this.changeCutMpShowStatus(needAddIds, 0, 1, null);
        return count;
    }
	
	@Override
	public boolean saveCutPriceProductWithTx(CutPriceProductReq cutPriceProductReq, Long companyId) {
		// The theme's start and end times are later copied onto every new row, so a missing theme
		// stops the save before anything is read or written.
		CutPriceThemePO priceThemePo = cutPriceThemeDAO.selectByPrimaryKey(cutPriceProductReq.getRefThemeId());
		if (priceThemePo == null) {
			throw OdyExceptionFactory.businessException("050748");
		}
		List<CutPriceMpInputVO> voList = cutPriceProductReq.getCutPriceMpInputVOList();
		List<Long> mpIds = Collections3.extractToList(voList, "mpId");
		// An empty product list counts as success and writes nothing.
		if (Collections3.isEmpty(mpIds)) {
			return true;
		}
		List<Long> virMpIds = new ArrayList<>();
		
		// Prices are mapped by the price VO's id and looked up by mpId; an mpId with no price
		// entry gets a sale price of zero.
		List<MerchantProductPriceChannelVO> productPriceDtoList = productPriceRemoteService.getMerchantProductPriceByMpId(mpIds);
        //转map
        Map<Long, MerchantProductPriceChannelVO> priceDtoMap = new HashMap<>();
        if (Collections3.isNotEmpty(productPriceDtoList)) {
            priceDtoMap = Collections3.extractToMap(productPriceDtoList, "id");
        }
        //过滤已存在的MP
        CutPriceMpPOExample mpPoExample = new CutPriceMpPOExample();
        // The duplicate check uses the first input's theme id, while the theme above comes from
        // the request's refThemeId.
        mpPoExample.createCriteria().andRefThemeIdEqualTo(voList.get(0).getRefThemeId())
        							.andMpIdIn(mpIds);

        List<CutPriceMpPO> existCutPriceMpPoList = cutPriceMpDAO.selectByExample(mpPoExample);
        
        // existMpIds stays null when nothing exists; the isNotEmpty guard in the loop covers that
        // case.
        List<Long> existMpIds = null;
        if (Collections3.isNotEmpty(existCutPriceMpPoList)) {
        	existMpIds = Collections3.extractToList(existCutPriceMpPoList, "mpId");
        }

        List<CutPriceMpPO> priceMpPoList = new ArrayList<>();
        //转换为po
        for (CutPriceMpInputVO cutPriceMpInputVO : voList) {
            // PO已存在
            if (Collections3.isNotEmpty(existMpIds) && existMpIds.contains(cutPriceMpInputVO.getMpId())) {
            	//增量参与，存在的商品就跳过
            	continue;
            }
            // virMpIds collects only the mpIds that are actually new, so the series lookup below
            // never re-adds children of existing products.
            virMpIds.add(cutPriceMpInputVO.getMpId());
            CutPriceMpPO cutPriceMpPo = ObjectMapper.transferObject(cutPriceMpInputVO, CutPriceMpPO.class);
            //销量
            cutPriceMpPo.setSaleCount(0);
            // 第一次上架时候要固化渠道
            if (cutPriceMpInputVO.getChannelCode() != null) {
            	cutPriceMpPo.setChannelCode(cutPriceMpInputVO.getChannelCode());
            }
            if(cutPriceMpInputVO.getStoreId() != null) {
            	cutPriceMpPo.setStoreId(cutPriceMpInputVO.getStoreId());
            }
            if(cutPriceMpInputVO.getStoreName() != null) {
            	cutPriceMpPo.setStoreName(cutPriceMpInputVO.getStoreName());
            }
            // 系列标记可以展示
            if(cutPriceMpInputVO.getSeriesId() != null) {
            	// The show flag is forced to 1 only for series inputs; otherwise it keeps whatever
            	// transferObject copied.
            	cutPriceMpPo.setSeriesShow(1);
            }
            //未设置限购时默认为1
            if (cutPriceMpInputVO.getIndividualLimit() == null) {
            	// A missing per-user limit defaults to 1.
            	cutPriceMpPo.setIndividualLimit(1);
            }
            if (cutPriceMpInputVO.getSaleLimit() == null) {
            	// A missing sale limit falls back to the stock, or to 1 when stock is null or 0.
            	// Stock 50 gives 50, and stock 0 gives 1.
            	cutPriceMpPo.setSaleLimit(cutPriceMpInputVO.getStock() == null || cutPriceMpInputVO.getStock() == 0 ? 1 : cutPriceMpInputVO.getStock());
            }
            
            if (priceDtoMap.get(cutPriceMpInputVO.getMpId()) == null) {
            	cutPriceMpPo.setSalePrice(BigDecimal.ZERO);
            }else {
            	cutPriceMpPo.setSalePrice(priceDtoMap.get(cutPriceMpInputVO.getMpId()).getSalePriceWithTax());
            }
            //时间冗余
            cutPriceMpPo.setStartTime(priceThemePo.getStartTime());
            cutPriceMpPo.setEndTime(priceThemePo.getEndTime());
            cutPriceMpPo.setCompanyId(companyId);
            // New rows start unavailable (0) unless the input says otherwise;
            // appendCutPriceMpWithTx later switches all 0 rows of a theme to 1.
            if(cutPriceMpPo.getIsAvailable() == null){
                //设置商品未转为普通商品
                cutPriceMpPo.setIsAvailable(0);
            }
            priceMpPoList.add(cutPriceMpPo);
        }
		 //判断哪些是系列商品，添加子商品
        List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(
        		virMpIds, PromotionDict.DATA_TYPE_STORE_MP);
        //map 转换
        Map<Long, List<MerchantProductListByPageOutDTO>> seriesMap = Collections3.partitionByProperty(seriesList, "parentId");
	        // Remote children are grouped by parentId, so each new mpId that is a series parent
	        // finds its child products under its own id.
	        if (!Collections3.isEmpty(seriesMap)) {
	            for (Long mpId : virMpIds) {
	                List<MerchantProductListByPageOutDTO> childMpIds = seriesMap.get(mpId);
	                CutPriceMpPO po = null;
	                for (CutPriceMpPO parent: priceMpPoList){
	                    if (parent.getMpId().equals(mpId)) {
	                        // The parent row is copied so that building children reads a snapshot
	                        // and does not touch the row that will be inserted.
	                        po = ObjectMapper.transferObject(parent, CutPriceMpPO.class);
	                        break;
	                    }
	                }
	                if (po != null && Collections3.isNotEmpty(childMpIds)) {
	                    for (MerchantProductListByPageOutDTO merchantProductPo: childMpIds) {
	                        // A child takes prices, times, theme, store, channel, availability and
	                        // show flag from its parent. Sale count and the limits are not set,
	                        // and seriesParentId holds the parent's mpId, not its row id.
	                        CutPriceMpPO child = new CutPriceMpPO();
	                        child.setMpId(merchantProductPo.getId());
	                        child.setMpCode(merchantProductPo.getCode());
	                        child.setMpName(merchantProductPo.getChineseName());
	                        child.setMerchantId(po.getMerchantId());
	                        child.setMerchantName(po.getMerchantName());
	                        child.setTypeOfProduct(2);
	                        child.setSeriesParentId(mpId);
	                        child.setSeriesShow(po.getSeriesShow());
	                        child.setStartPrice(po.getStartPrice());
	                        child.setEndPrice(po.getEndPrice());
	                        child.setStartTime(po.getStartTime());
	                        child.setEndTime(po.getEndTime());
	                        child.setMpPrice(po.getMpPrice());
	                        child.setSalePrice(po.getSalePrice());
	                        child.setRefThemeId(po.getRefThemeId());
	                        child.setIsAvailable(po.getIsAvailable());
	                        child.setCompanyId(po.getCompanyId());
	                        child.setChannelCode(po.getChannelCode());
	                        child.setStoreId(po.getStoreId());
	                        child.setStoreName(po.getStoreName());
	                        priceMpPoList.add(child);
	                    }
	                }
	            }
	        }
		// False is returned only when every input mpId already existed in the theme.
		if (Collections3.isNotEmpty(priceMpPoList)) {
			 //完成了,批量添加
	        cutPriceMpDAO.batchInsert(priceMpPoList);
	        return true;
		}
		return false;
	}

	@Override
	public boolean batchUpdateCutPriceProductWithTx(List<CutPriceMpInputVO> cutPriceMpInputVoList, Long companyId) {
		//判断参数合法性
		if (Collections3.isEmpty(cutPriceMpInputVoList)) {
			throw OdyExceptionFactory.businessException("050750");
		}
		// All statements of the update run through mappers taken from the batch session.
		CutPriceThemeDAO cutPriceThemeBatchDAO = sqlSessionBatch.getMapper(CutPriceThemeDAO.class);
		CutPriceMpDAO cutPriceMpBatchDAO = sqlSessionBatch.getMapper(CutPriceMpDAO.class);
		
		// The theme is taken from the first element; all inputs are treated as belonging to it.
		Long themeId = cutPriceMpInputVoList.get(0).getRefThemeId();
		CutPriceThemePO theme = cutPriceThemeBatchDAO.selectByPrimaryKey(themeId);
		if (theme == null) {
			throw OdyExceptionFactory.businessException("050483");
		}
		Integer status = theme.getStatus();
		
		List<CutPriceMpInputVO> modifyList = new ArrayList<>();
		
		for (CutPriceMpInputVO priceMpInputVO : cutPriceMpInputVoList) {
			// An input must carry at least one of start price, end price, per-user limit or sale
			// limit.
			if (priceMpInputVO.getStartPrice() == null && priceMpInputVO.getEndPrice() == null
					&& priceMpInputVO.getIndividualLimit() == null && priceMpInputVO.getSaleLimit() == null) {
				throw OdyExceptionFactory.businessException("050751", priceMpInputVO.getMpName());
			}
			// Editing is allowed for theme status 0 or 3, or for status 4 when the input is not
			// marked available (1). Any other case throws for the whole batch, and because the
			// writes run only after this loop, nothing is updated.
			if (status == 0 || status == 3 || (status == 4 && (priceMpInputVO.getIsAvailable() == null || priceMpInputVO.getIsAvailable() != 1))) {
				//可以修改选品信息，对于单商品
				if (priceMpInputVO.getTypeOfProduct() == 3) {
					// 系列的，需要同时传给子商品
					CutPriceMpInputVO child = new CutPriceMpInputVO();
					// A series parent (type 3) adds a record with no id, keyed by seriesParentId =
					// its mpId, that carries only the theme, company and the two prices meant for
					// its children.
					child.setSeriesParentId(priceMpInputVO.getMpId());
					child.setTypeOfProduct(2);
					child.setCompanyId(companyId);
					child.setRefThemeId(themeId);
                    child.setStartPrice(priceMpInputVO.getStartPrice());
                    child.setEndPrice(priceMpInputVO.getEndPrice());
                    modifyList.add(child);
				}
				if (priceMpInputVO.getTypeOfProduct() == 2) {
					// 子商品需要判断及修改父商品
					CutPriceMpPO currentMp = cutPriceMpBatchDAO.selectByPrimaryKey(priceMpInputVO.getId());
					// For a child (type 2), the stored row supplies the seriesParentId used to
					// find its siblings and its parent.
					if (currentMp == null) {
						throw OdyExceptionFactory.businessException("050233");
					}
					CutPriceMpPOExample priceMpPoExample = new CutPriceMpPOExample();
					priceMpPoExample.createCriteria().andRefThemeIdEqualTo(themeId).andCompanyIdEqualTo(companyId)
					.andSeriesParentIdEqualTo(currentMp.getSeriesParentId()).andEndPriceIsNotNull().andIdNotEqualTo(priceMpInputVO.getId());
					// Siblings with an end price, excluding this row, are sorted ascending, so the
					// first one holds the lowest end price.
					priceMpPoExample.setOrderByClause(" end_price asc");
					List<CutPriceMpPO> childMps = cutPriceMpBatchDAO.selectByExample(priceMpPoExample);
					BigDecimal price = null;
					CutPriceMpPO min = null;
					if (Collections3.isNotEmpty(childMps)) {
						min = childMps.get(0);
						price = min.getEndPrice();
					}
					// 父商品
					CutPriceMpPOExample parentMpPoExample = new CutPriceMpPOExample();
					parentMpPoExample.createCriteria().andRefThemeIdEqualTo(themeId).andCompanyIdEqualTo(companyId).andMpIdEqualTo(currentMp.getSeriesParentId());
					List<CutPriceMpPO> parentMps = cutPriceMpBatchDAO.selectByExample(parentMpPoExample);
					if (Collections3.isEmpty(parentMps)) {
						throw OdyExceptionFactory.businessException("050753");
					}
					CutPriceMpPO parent = parentMps.get(0);
					CutPriceMpInputVO parentMpInputVO = new CutPriceMpInputVO();

					parentMpInputVO.setId(parent.getId());
					// The parent record keeps its stored limits and only takes new prices.
					parentMpInputVO.setIndividualLimit(parent.getIndividualLimit());
					parentMpInputVO.setSaleLimit(parent.getSaleLimit());
					parentMpInputVO.setRefThemeId(themeId);

					// The parent follows the cheapest child. With sibling minimum 30: a new end
					// price of 25 moves the parent to 25 with this input's start price, 40 sets
					// the parent to 30 with that sibling's start price, and 30 leaves the parent
					// unchanged. With no siblings, the parent takes this input's prices.
					if (price == null || ( priceMpInputVO.getEndPrice() != null && price.compareTo(priceMpInputVO.getEndPrice()) > 0)) {
						parentMpInputVO.setStartPrice(priceMpInputVO.getStartPrice());
						parentMpInputVO.setEndPrice(priceMpInputVO.getEndPrice());
						// 父需要变
						modifyList.add(parentMpInputVO);
					} else if (priceMpInputVO.getEndPrice() != null && price.compareTo(priceMpInputVO.getEndPrice()) < 0) {
						parentMpInputVO.setStartPrice(min.getStartPrice());
						parentMpInputVO.setEndPrice(price);
						// 父需要变
						modifyList.add(parentMpInputVO);
					}
				}
				priceMpInputVO.setCompanyId(companyId);
			} else {
				// 不能修改选品信息
				LogUtils.getLogger(getClass()).error("砍价活动已提交审核，不能修改选品,themeId=" + themeId + ",companyId=" + companyId);
				throw OdyExceptionFactory.businessException("050752");
			}
		}
        // Derived parent and child records are written before the caller's inputs, one
        // UpdateCutPriceMP per record.
        modifyList.addAll(cutPriceMpInputVoList);
		for (CutPriceMpInputVO record : modifyList) {
			cutPriceMpBatchDAO.UpdateCutPriceMP(record);
		}
		return true;
	}

	@Override
	public boolean batchDeleteCutPriceMpWithTx(CutPriceMpInputVO cutPriceMpInputVO, Long companyId) {
		if (cutPriceMpInputVO == null || cutPriceMpInputVO.getRefThemeId() == null) {
			throw OdyExceptionFactory.businessException("050293");
		}
		//判断参数合法性
		if (Collections3.isEmpty(cutPriceMpInputVO.getIds())) {
			throw OdyExceptionFactory.businessException("050755");
		}
		Long themeId = cutPriceMpInputVO.getRefThemeId();
		CutPriceThemePO theme = cutPriceThemeDAO.selectByPrimaryKey(themeId);
		if (theme == null) {
			throw OdyExceptionFactory.businessException("050483");
		}
		//只能删除未提交审核的活动，
		CutPriceMpPOExample priceMpPoExample = new CutPriceMpPOExample();
		// Only rows matching the ids, the theme and the company are considered; if none match, the
		// request fails.
		priceMpPoExample.createCriteria().andIdIn(cutPriceMpInputVO.getIds())
						.andRefThemeIdEqualTo(cutPriceMpInputVO.getRefThemeId())
						.andCompanyIdEqualTo(companyId);
		List<CutPriceMpPO> cutPriceMpPoList = cutPriceMpDAO.selectByExample(priceMpPoExample);
		if (Collections3.isEmpty(cutPriceMpPoList)) {
			throw OdyExceptionFactory.businessException("050756");
		}
		
		Integer status = theme.getStatus();
		List<Long> parentMpIds = new ArrayList<>();
		for (CutPriceMpPO cutPriceMpPo : cutPriceMpPoList) {
			// Same editable rule as batch update, but it checks the stored availability; one
			// locked row aborts the delete before any row is marked.
			if (status == 0 || status == 3 || (status == 4 && (cutPriceMpPo.getIsAvailable() == null || cutPriceMpPo.getIsAvailable() != 1))) {
				// Every matched row's mpId is collected, not only series parents; rows that are
				// not parents simply match no children below.
				parentMpIds.add(cutPriceMpPo.getMpId());
			}else {
				// 不能删除选品
				LogUtils.getLogger(getClass()).error("砍价活动已提交审核，不能删除选品,themeId=" + themeId + ",companyId=" + companyId);
				throw OdyExceptionFactory.businessException("050757");
			}
		}
		// Deletion is soft: a selective update sets only isDeleted to 1.
		CutPriceMpPO record = new CutPriceMpPO();
		record.setIsDeleted(1);
		//批量标记为删除
		cutPriceMpDAO.updateByExampleSelective(record, priceMpPoExample);
		
		// 如果是系列父商品，需要找到下面的所有子商品并删除。
		CutPriceMpPOExample parentMpExample = new CutPriceMpPOExample();
		// Children are matched by theme and parent mpId, with no company criterion.
		parentMpExample.createCriteria().andRefThemeIdEqualTo(themeId).andSeriesParentIdIn(parentMpIds);
		cutPriceMpDAO.updateByExampleSelective(record, parentMpExample);
		return true;
	}

	@Override
	public boolean deleteCutPriceMpWithTx(Long themeId, List<Long> mpIds) {
		if (themeId == null || Collections3.isEmpty(mpIds)) {
			// Both the theme id and a non-empty mpId list are required.
			logger.error("活动ID和要删除的商品ID不能为空, themeId={}, mpIds={}", themeId, JSON.toJSONString(mpIds));
			throw OdyExceptionFactory.businessException("050759");
		}
		//标记为已删除
		CutPriceMpPOExample example = new CutPriceMpPOExample();
		// Rows are matched by theme and mpId only; series children are marked only if their own
		// mpIds are in the list.
		example.createCriteria().andRefThemeIdEqualTo(themeId).andMpIdIn(mpIds);
		CutPriceMpPO record = new CutPriceMpPO();
		record.setIsDeleted(1);
		cutPriceMpDAO.updateByExampleSelective(record, example);
		return true;
	}

	@Override
	public int appendCutPriceMpWithTx(Long activityId) {
//		1.找到所有不可用使商品id列表
		CutPriceMpPOExample cutPriceMpPoExample=new CutPriceMpPOExample();
		// Selects the theme's rows that are still unavailable (0); if there are none, the call
		// fails instead of returning 0.
		cutPriceMpPoExample.createCriteria().andRefThemeIdEqualTo(activityId)
		.andIsAvailableEqualTo(0);
		List<CutPriceMpPO> mpList = cutPriceMpDAO.selectByExample(cutPriceMpPoExample);
		if(Collections3.isEmpty(mpList)) {
			throw OdyExceptionFactory.businessException("050761");
		}
		List<Long> ids = Collections3.extractToList(mpList, "id");
//		2.批量转换为可以使用的状态
		CutPriceMpPO cutPriceMpPo = new CutPriceMpPO();
		CutPriceMpPOExample example = new CutPriceMpPOExample();
		cutPriceMpPo.setIsAvailable(1);
		example.createCriteria().andIdIn(ids);
		cutPriceMpDAO.updateByExampleSelective(cutPriceMpPo, example);
		// Returns the number of rows selected, not the mapper's update count.
		return ids.size();
	}

    /**
     * 查询砍价商品
     * @param seriesShow 指定查询系列状态
     * @param excludeSeriesStatus 指定排除系列状态
     */
    private List<CutPriceMpPO> findEnableCutMpList(Integer seriesShow, Integer excludeSeriesStatus) {
        CutPriceMpPOExample example = new CutPriceMpPOExample();
        CutPriceMpPOExample.Criteria criteria = example.createCriteria();
        // The time window is strict on both ends: a row starting or ending exactly now is
        // excluded.
        Date now = new Date();
        criteria.andStartTimeLessThan(now);
        criteria.andEndTimeGreaterThan(now);
        // Null filters add no criterion; the one caller passes both as null and gets every active
        // row.
        if (seriesShow != null) {
            criteria.andSeriesShowEqualTo(seriesShow);
        }
        if (excludeSeriesStatus != null) {
            criteria.andSeriesShowNotEqualTo(excludeSeriesStatus);
        }
        // At most 10000 rows are read; active rows beyond that are not synced.
        example.setOffset(0);
        example.setRows(10000);
        return cutPriceMpDAO.selectByExample(example);
    }

    /**
     * 根据渠道分组查询商品销售状态
     * @param cutMpList
     * @param companyId
     * @return {channelCode:[canSaleIds]}
     */
    private Map<String, List<Long>> queryChannelMpCanSale(List<CutPriceMpPO> cutMpList, Long companyId) {
        // Rows are grouped by channel code, and a null code forms its own group, so the remote
        // on-sale check runs once per channel.
        Map<String, List<CutPriceMpPO>> channelMp = new HashMap<String, List<CutPriceMpPO>>();
        for (CutPriceMpPO cutMp : cutMpList) {
            if (channelMp.get(cutMp.getChannelCode()) == null) {
                channelMp.put(cutMp.getChannelCode(), new ArrayList<CutPriceMpPO>());
            }
            channelMp.get(cutMp.getChannelCode()).add(cutMp);
        }
        Map<String, List<Long>> allCanSaleIds = new HashMap<>();
        for (Map.Entry<String, List<CutPriceMpPO>> entry : channelMp.entrySet()) {
            List<Long> allMpIds = Collections3.extractToList(entry.getValue(), "mpId");
            // The remote result is stored per channel; a channel whose result is null is later
            // treated as having nothing on sale.
            List<Long> channelCanSaleIds = merchantProductRemoteService.queryMpCanSale(allMpIds, entry.getKey(), companyId);
            allCanSaleIds.put(entry.getKey(), channelCanSaleIds);
        }
        return allCanSaleIds;
    }

    /**
     * 更新上下架状态
     * @param ids
     * @param oldStatus
     * @param newStatus
     * @return 更新的数据条数
     */
    private Integer changeCutMpShowStatus(List<Long> ids, Integer oldStatus, Integer newStatus, List<Long> mpIds) {
        // An empty or null id list returns 0 without issuing a query.
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        CutPriceMpPOExample example = new CutPriceMpPOExample();
        CutPriceMpPOExample.Criteria criteria = example.createCriteria();
        criteria.andIdIn(ids);
        // A non-null oldStatus restricts the update to rows still showing that flag.
        if (oldStatus != null) {
            criteria.andSeriesShowEqualTo(oldStatus);
        }
        // mpIds is an optional extra filter; the one caller passes null.
        if (mpIds!=null && !mpIds.isEmpty()) {
            criteria.andMpIdIn(mpIds);
        }
        CutPriceMpPO record = new CutPriceMpPO();
        record.setSeriesShow(newStatus);
        // Only seriesShow is set on the record, so the selective update changes no other column
        // and returns the affected row count.
        return cutPriceMpDAO.updateByExampleSelective(record, example);
    }

}
