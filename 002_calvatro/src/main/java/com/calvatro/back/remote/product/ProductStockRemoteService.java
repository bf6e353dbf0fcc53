/*
 * Spring service whose batch stock lookup ignores both its product ids and company id and always
 * answers with a new, empty list of merchant product stock records.
 */
package com.calvatro.back.remote.product;

import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ProductStockRemoteService {
	private static final Logger logger = LoggerFactory.getLogger(ProductStockRemoteService.class);

	/**
	 * Each call builds its own mutable list, so callers may add to the result without affecting
	 * other calls; null arguments are never read.
	 */
	public List<MerchantProductStockDTO> getMerchantProductStockBatch(List<Long> mpIds, Long companyId) {
		List<MerchantProductStockDTO> merchantProductStockList = new ArrayList<>();
		
		return merchantProductStockList;
	}

}
