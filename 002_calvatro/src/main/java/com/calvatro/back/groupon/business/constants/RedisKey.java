package com.calvatro.back.groupon.business.constants;

/**
 * Key contract for the Redis keys: a format pattern, a shared prefix, and the concrete key built
 * from arguments.
 */
public interface RedisKey {
    /**
     * 获取key的格式
     * @return
     */
    String pattern();
    
    /**
     * 获取redis中真实存在的key
     * @param args
     * @return
     */
    String getKey(Object... args);
    
    /**
     * 获取key的前缀
     * @return
     */
    String prefix();
}
