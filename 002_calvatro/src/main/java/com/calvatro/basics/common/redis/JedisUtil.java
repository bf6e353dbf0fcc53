/*
 * Wraps single Redis commands as static calls over one sharded sentinel connection pool, which is
 * built from a Spring XML context when the class is first used. Each method borrows a connection,
 * runs one command, and hands the connection back through close in a finally block. On any
 * exception the method logs it, reports the connection as broken and clears its local variable.
 * The caller then gets a default result (null, 0, 0L or an empty string) instead of an exception,
 * so a missing key and a failed call can look alike.
 */
package com.calvatro.basics.common.redis;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import redis.clients.jedis.ShardedJedis;

public class JedisUtil {
	/**
	 * Shared by every method and thread; assigned only in the static initializer below.
	 */
	private static ShardedJedisSentinelPool jedisPool;

	static {
		// If this context cannot be built or lacks the bean, class initialization fails and every
		// later use of JedisUtil throws.
		ApplicationContext ac = new ClassPathXmlApplicationContext("promotion-business/redis-client.xml");
		jedisPool = (ShardedJedisSentinelPool) ac.getBean("shardedJedisPool");
	}

	/**
	 * Returns the value at key, or null when the key is absent or the call failed.
	 */
	public static String get(String key) {
		String value = null;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			value = jedis.get(key);
		} catch (Exception e) {
			// On failure the connection is reported as broken and cleared, so the close in the
			// finally block does not return it to the pool again.
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return value;
	}

	/**
	 * Called from every finally block; if handing the connection back throws, the error is logged
	 * and the connection is disconnected instead.
	 */
	public static void close(ShardedJedis jedis) {
		try {
			jedisPool.returnResource(jedis);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedis.disconnect();
		}
	}

	/**
	 * Overwrites any existing value and leaves the key without expiry.
	 */
	public static void set(String key, String value) {
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.set(key, value);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
	}

	/**
	 * SET and EXPIRE are separate commands, so a failure between them leaves the key stored with
	 * no expiry; time is in seconds.
	 */
	public static void set(String key, String value, int time) {
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.set(key, value);
			jedis.expire(key, time);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
	}

	public static void hset(String key, String field, String value) {
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.hset(key, field, value);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
	}

	public static String hget(String key, String field) {
		String value = null;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			value = jedis.hget(key, field);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return value;
	}

	public static void hdel(String key, String field) {
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.hdel(key, field);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
	}

	/**
	 * Returns the list length after the push, for example 3 after pushing onto a two-element list,
	 * or 0 on failure.
	 */
	public static long lpush(String key, String value) {
		ShardedJedis jedis = null;
		long p = 0;
		try {
			jedis = jedisPool.getResource();
			p = jedis.lpush(key, value);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return p;
	}

	public static void rpush(String key, String value) {
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.rpush(key, value);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
	}

	/**
	 * Reads the whole list with LRANGE 0 to -1 and leaves it in Redis; nothing is popped. Returns
	 * null on failure.
	 */
	public static List lpopList(String key) {
		List list = null;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			list = jedis.lrange(key, 0, -1);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return list;
	}

	/**
	 * Removes and returns the head element; null if the list is empty or absent, or on failure.
	 */
	public static String lpop(String key) {
		String bytes = null;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			bytes = jedis.lpop(key);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return bytes;
	}

	/**
	 * Returns the number of elements removed, which here is 0 or 1; failure also gives 0.
	 */
	public static Long lrem(String key, String value) {
		ShardedJedis jedis = null;
		// A count of 1 removes only the first match from the head: for [a, b, a], lrem(key, "a")
		// leaves [b, a] and returns 1.
		long count = 1;
		Long position = 0l;
		try {
			jedis = jedisPool.getResource();
			position = jedis.lrem(key, count, value);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return position;
	}

	/**
	 * Returns Redis's reply to LSET, or an empty string on failure. An index outside the list gets
	 * an error reply, which surfaces as an exception and is handled like a broken connection.
	 */
	public static String lset(String key, long index, String value) {
		ShardedJedis jedis = null;
		String returnString = "";
		try {
			jedis = jedisPool.getResource();
			returnString = jedis.lset(key, index, value);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return returnString;
	}

	/**
	 * Like lpop but takes the element from the tail.
	 */
	public static String rpop(String key) {
		String bytes = null;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			bytes = jedis.rpop(key);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return bytes;
	}


	/**
	 * Any object can serve as the key through toString. A null key throws inside the try after a
	 * connection is borrowed, so the error is logged and the connection is reported broken.
	 */
	public static void hmset(Object key, Map hash) {
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.hmset(key.toString(), hash);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
	}

	/**
	 * As with set and a time, the hash is written before the expiry in two commands, and time is
	 * in seconds.
	 */
	public static void hmset(Object key, Map hash, int time) {
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.hmset(key.toString(), hash);
			jedis.expire(key.toString(), time);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
	}

	/**
	 * Values come back in the order of fields, with null for each field the hash lacks.
	 */
	public static List hmget(Object key, String... fields) {
		List result = null;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			result = jedis.hmget(key.toString(), fields);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return result;
	}

	/**
	 * A missing key gives an empty set, so null means the call failed.
	 */
	public static Set hkeys(String key) {
		Set result = null;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			result = jedis.hkeys(key);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return result;
	}

	/**
	 * Bounds are inclusive and negative ones count from the tail: 0 and -1 return the whole list,
	 * 0 and 1 the first two elements.
	 */
	public static List lrange(String key, int from, int to) {
		List result = null;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			result = jedis.lrange(key, from, to);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return result;
	}

	/**
	 * An absent key yields an empty map, so null here means the call failed.
	 */
	public static Map hgetAll(String key) {
		Map result = null;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			result = jedis.hgetAll(key);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return result;
	}

	/**
	 * Deleting an absent key is not an error, and the removed count is not returned.
	 */
	public static void del(String key) {
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.del(key);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}

	}

	/**
	 * A missing key and a failed call both give 0.
	 */
	public static long llen(String key) {
		long len = 0;
		ShardedJedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			len = jedis.llen(key);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			jedisPool.returnBrokenResource(jedis);
			jedis = null;
		} finally {
			close(jedis);
		}
		return len;
	}
}
