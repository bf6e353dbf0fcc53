/*
 * Provides a pool of sharded Redis connections built from a pool config and a list of shard
 * definitions.
 */
package com.calvatro.basics.common.redis;

import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

/**
 * Pool of sharded Redis connections over the given shards.
 */
public class ShardedJedisSentinelPool extends ShardedJedisPool {

    /**
     * Adds no behaviour. The config and the shard list go unchanged to ShardedJedisPool, whose
     * ShardedJedis connections spread keys over these shards.
     */
    public ShardedJedisSentinelPool(GenericObjectPoolConfig<ShardedJedis> poolConfig, List<JedisShardInfo> shards) {
        super(poolConfig, shards);
    }
}
