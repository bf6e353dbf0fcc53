/*
 * Flattens marketing theme config rows into MktThemeConfigPlainDto objects, where each row is a
 * type code plus a string value. The result is either one DTO for all rows or one DTO per
 * referenced theme id. Both public entry points pass each row to convert, which picks the target
 * field from the row's type code and parses the value as an Integer, a BigDecimal or a plain
 * string. getValueMap then pulls the platform or user-scope sets out of the per-theme map that
 * convertThemeConfig produces.
 */
package com.calvatro.back.promotion.business.utils;

import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigValueType;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MktThemeConfigRuleConverter {
	private static Logger logger = LoggerFactory.getLogger(MktThemeConfigRuleConverter.class);

	/**
	 * Merges every row into a single DTO whatever its theme id, and returns null, not an empty
	 * DTO, when the list is null or empty.
	 */
	public static MktThemeConfigPlainDto convertThemeConfigForSingleTheme(List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos) {
		MktThemeConfigPlainDto plainDto = null;
		if(CollectionUtils.isNotEmpty(mktThemeConfigOutputDtos)){
			plainDto = new MktThemeConfigPlainDto();
			for (MktThemeConfigOutputDto dto : mktThemeConfigOutputDtos) {
				convert(dto, plainDto);
			}
		}
		return plainDto;
	}

	/**
	 * Groups rows by refTheme, so the rows (refTheme 5, type 1, "3") and (refTheme 5, type 2, "1")
	 * give {5: platforms [3], userScopes [1]}. Rows with an empty value or no refTheme are logged
	 * and skipped, and a null or empty list gives an immutable empty map.
	 */
	public static Map<Long,MktThemeConfigPlainDto> convertThemeConfig(List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos) {
		if(CollectionUtils.isNotEmpty(mktThemeConfigOutputDtos)){
			Map<Long, MktThemeConfigPlainDto> map = new HashMap<>();
			for (MktThemeConfigOutputDto dto : mktThemeConfigOutputDtos) {
				if (StringUtils.isNotEmpty(dto.getValue()) && dto.getRefTheme() != null) {
					// Reuses the DTO already built for this theme, so its collections keep growing
					// across rows.
					MktThemeConfigPlainDto plainDto = map.get(dto.getRefTheme());
					if (plainDto == null) {
						plainDto = new MktThemeConfigPlainDto();
					}
					convert(dto, plainDto);
					map.put(dto.getRefTheme(), plainDto);
				} else {
					logger.warn("value is empty for MktThemeConfigOutputDto {}", dto);
				}
			}
			return map;
		}
		return Collections.emptyMap();
	}

	/**
	 * Changes the passed DTO in place. Collection-typed codes append the value, while scalar codes
	 * such as 5, 10, 16, 30, 31 and 32 overwrite it, so the last row of such a code wins.
	 */
	private static void convert(MktThemeConfigOutputDto dto, MktThemeConfigPlainDto plainDto) {
		if (StringUtils.isNotEmpty(dto.getValue()) && dto.getRefTheme() != null) {
			if(null == plainDto){
				plainDto = new MktThemeConfigPlainDto();
			}
			// Every row overwrites refType, so the DTO ends up with the refType of the last valid
			// row.
			plainDto.setRefType(dto.getRefType());
			// Codes 1 to 13 catch and log parse errors, which drops only that row. Codes 15, 30,
			// 31 and 32 parse without a catch, so a non-numeric value there throws
			// NumberFormatException to the caller.
			if (dto.getType().equals(1)) {
				try {
					plainDto.getPlatforms().add(Integer.valueOf(dto.getValue()));
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}
			else if (dto.getType().equals(2)) {
				try {
				plainDto.getUserScopes().add(Integer.valueOf(dto.getValue()));
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}
			else if (dto.getType().equals(7)) {
				try {
				plainDto.getMemberTypes().add(dto.getValue());
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}else if(dto.getType().equals(11)){
				try {
					plainDto.getMemberCardThemeList().add(dto.getValue());
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}
			else if (dto.getType().equals(8)) {
				try {
				plainDto.getMemberLevels().add(dto.getValue());
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}
			else if (dto.getType().equals(3)) {
				try {
				plainDto.getCycleTimeWeeks().add(Integer.valueOf(dto.getValue()));
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}else if (dto.getType().equals(4)) {
				try {
					plainDto.updateFreeShipping(Integer.valueOf(dto.getValue()));
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}else if (dto.getType().equals(5)) {
				try {
					plainDto.setCanUseCoupon(Integer.valueOf(dto.getValue()));
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}else if (dto.getType().equals(6)) {
				try {
					plainDto.getCheckoutModeList().add(Integer.valueOf(dto.getValue()));
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}else if (dto.getType().equals(9)) {
				try {
					plainDto.getLotteryBehaviorScopeList().add(Integer.valueOf(dto.getValue()));
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}else if (dto.getType().equals(10)) {
				try {
					plainDto.setOverlimitType(Integer.valueOf(dto.getValue()));
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}else if (dto.getType().equals(12)) {
				try {
					plainDto.getPaymentTypes().add(Integer.valueOf(dto.getValue()));
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}else if (dto.getType().equals(13)) {
				try {
					plainDto.getChannelCodes().add(dto.getValue());
				}catch(Exception e){OdyExceptionFactory.log(e);}
			}else if(dto.getType().equals(15)){
				plainDto.getPushPlatforms().add(Integer.valueOf(dto.getValue()));
			}
			else if(dto.getType().equals(16)){
				plainDto.setDispatchChannel(dto.getValue());
			} else if (dto.getType().equals(17)) {
				plainDto.setSchPreheatingTime(dto.getValue());
			} else if (dto.getType().equals(30)) {
                plainDto.setAllocationType(Integer.valueOf(dto.getValue()));
            } else if (dto.getType().equals(31)) {
				plainDto.setPlatformValue(new BigDecimal(dto.getValue()));
			} else if (dto.getType().equals(32)) {
				plainDto.setMerchantValue(new BigDecimal(dto.getValue()));
			} else if (dto.getType().equals(33)) {
				plainDto.getInternalPurchases().add(dto.getValue());
			} else if (dto.getType().equals(34)) {
				plainDto.getTerminalIds().add(dto.getValue());
			}
		} else {
			logger.warn("value is empty for MktThemeConfigOutputDto {}", dto);
		}
	}

	/**
	 * Requires a non-null type, otherwise it throws a business exception. Only PLATFORM and
	 * USER_SCOPE are handled; any other type logs an error for each entry and yields an empty map.
	 */
	public static Map<Long,Set<Integer>> getValueMap(Map<Long,MktThemeConfigPlainDto> map,MktThemeConfigValueType type){
		if(type == null){
			throw OdyExceptionFactory.businessException("050493");
		}
		if(map == null || map.isEmpty()){
			return Collections.emptyMap();
		}
		Map<Long,Set<Integer>> resultMap = new HashMap<>();
		for(Map.Entry<Long,MktThemeConfigPlainDto> entry:map.entrySet()){
			switch (type){
				case PLATFORM:
					// Stores the set that the getter returns, with no copy made here.
					resultMap.put(entry.getKey(),entry.getValue().getPlatforms());
					break;
				case USER_SCOPE:
					resultMap.put(entry.getKey(),entry.getValue().getUserScopes());
					break;
				default:
					logger.error("unsupported enum type:{}",type);
			}
		}
		return resultMap;
	}
}
