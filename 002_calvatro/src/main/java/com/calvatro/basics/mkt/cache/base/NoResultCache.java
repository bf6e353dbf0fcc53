/*
 * Carries no state; its instances only mark an empty cached result.
 */
package com.calvatro.basics.mkt.cache.base;

import java.io.Serializable;

/**
 * 用于不能把空结果缓存到远程时(比如redis), 使用该类表示结果为空
 */
public class NoResultCache implements Serializable {
	private static final long serialVersionUID = 3297560017598075318L;
}
