/*
 * Draws an award by giving each award a run of consecutive codes sized by its probability within
 * codeScope codes, then picking a uniform code. Every lottery() call rebuilds codeScope, the
 * winning bounds and awardMap through getAwardScope, writing start and end codes onto the caller's
 * LotteryAward objects, then scans the map for the run holding the drawn code.
 */
package com.calvatro.basics.lottery.business.utils;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <p>
 * - 根据每个奖项的生成摇号区间
 * </p>
 */
public class Lottery {
	// 随机数生成器
	protected static final Random RANDOM = new SecureRandom();
	// 定义摇号码范围
	private Integer codeScope = 1;
	// 定义中奖摇号区间起始值
	private Integer winningStartCode = 0;
	// 定义中奖摇号区间结束值
	private Integer winningEndCode = 0;
	// 抽奖区间Map
	private HashMap awardMap = new HashMap();
	// 抽奖奖项集合
	private List<LotteryAward> lotteryAwardList;

	public Lottery(List<LotteryAward> lotteryAwardList) {
		this.lotteryAwardList = lotteryAwardList;
	}

	/**
	 * Returns null when the code lies in no run: probabilities 0.25 and 0.1 give codeScope 100 and
	 * runs 0–24 and 25–34, so codes 35–99 win nothing.
	 */
	public LotteryAward lottery() {
		// 生成摇号的区间
		getAwardScope(lotteryAwardList);
		// 随机出摇号码
		Integer randomCode = RANDOM.nextInt(codeScope);
		if (randomCode >= winningStartCode && randomCode <= winningEndCode) {
			Iterator iterator = awardMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry awardRpcEntry = (Map.Entry) iterator.next();
				LotteryAward awardRpcVo = (LotteryAward) awardRpcEntry.getValue();
				if (randomCode >= awardRpcVo.getAwardStartCode() && randomCode <= awardRpcVo.getAwardEndCode()) {
					return awardRpcVo;
				}
			}
		}
		return null;
	}

	/**
	 * 根据每个奖项的中奖概率生成摇号区间,包括没有抽到奖项的摇号号码区间
	 * 
	 * @param lotteryAwardList
	 */
	private void getAwardScope(List<LotteryAward> lotteryAwardList) {

		Iterator lotteryAwardIterator = lotteryAwardList.iterator();
		codeScope = 1;
		winningStartCode = 0;
		winningEndCode = 0;
		awardMap = new HashMap();
		while (lotteryAwardIterator.hasNext()) {
			LotteryAward lotteryAward = (LotteryAward) lotteryAwardIterator.next();
			// 定义临时的摇号码范围值
			Integer tempCodeScope = 1;
			Double awardProbability = lotteryAward.getAwardProbability();
			// Multiplies the scope by 10 until probability times scope is a whole number or the
			// scope cannot grow without overflowing, for
			// example 0.25 needs 100, while codeScope keeps the largest scope any award needs.
			do {
				// A zero probability never breaks, so the while test ends the loop after one pass
				// and codeScope is untouched; a null probability throws NullPointerException here.
				Double vo = awardProbability * tempCodeScope;
				if (vo >= 1) {
					if (vo - vo.longValue() < 0.0001) {
						if (tempCodeScope > codeScope) {
							codeScope = tempCodeScope;
						}
						break;
					}
				}
				if (tempCodeScope > Integer.MAX_VALUE / 10) {
					if (tempCodeScope > codeScope) {
						codeScope = tempCodeScope;
					}
					break;
				}
				tempCodeScope *= 10;
			} while (!(awardProbability.equals(0d)));
		}

		Iterator lotteryAwardIter = lotteryAwardList.iterator();
		while (lotteryAwardIter.hasNext()) {
			LotteryAward la = (LotteryAward) lotteryAwardIter.next();
			// The cast truncates toward zero.
			Integer codeNum = (int) (la.getAwardProbability() * codeScope);
			// 奖项的概率为0的时候,设置开始和结束的值为摇号码范围之外的值
			if (codeNum == 0) {
				// Both ends at codeScope + 1 lie outside the 0 to codeScope - 1 range nextInt can
				// return, so this award is never drawn.
				la.setAwardStartCode(codeScope + 1);
				la.setAwardEndCode(codeScope + 1);
			} else {
				// Runs are laid end to end in list order; winningEndCode then holds one past the
				// last code handed out.
				la.setAwardStartCode(winningEndCode);
				la.setAwardEndCode(codeNum + winningEndCode - 1);
				winningEndCode = winningEndCode + codeNum;
			}
			// Awards sharing an id keep only the last in the map, so a code in an earlier one's
			// run returns null.
			awardMap.put(la.getId(), la);
		}
	}

	/**
	 * <p>
	 * - 奖项实体类,实现Serializable接口
	 * </p>
	 */
	public static class LotteryAward implements Serializable {
		private static final long serialVersionUID = 1L;
		// 奖项主键
		private Long id;
		// 奖项(抽奖)概率
		private Double awardProbability;
		// 奖项摇号码的范围的开始值
		private Integer awardStartCode;
		// 奖项摇号码的范围的结束值
		private Integer awardEndCode;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public Double getAwardProbability() {
			return awardProbability;
		}

		public void setAwardProbability(Double awardProbability) {
			this.awardProbability = awardProbability;
		}

		public Integer getAwardStartCode() {
			return awardStartCode;
		}

		public void setAwardStartCode(Integer awardStartCode) {
			this.awardStartCode = awardStartCode;
		}

		public Integer getAwardEndCode() {
			return awardEndCode;
		}

		public void setAwardEndCode(Integer awardEndCode) {
			this.awardEndCode = awardEndCode;
		}
	}
}
