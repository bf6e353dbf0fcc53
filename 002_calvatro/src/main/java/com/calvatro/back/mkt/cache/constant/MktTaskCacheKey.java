/*
 * Names the cache entries for marketing tasks. Each entry has a key prefix and an expiry in
 * minutes, and `getKey` builds the full cache key from the enum's class name, the prefix and any
 * extra values.
 */
package com.calvatro.back.mkt.cache.constant;

public enum MktTaskCacheKey {

  ALL_EFFECTIVE_MKT_TASK_KEY("all_effective_mkt_task_key",60),
  MKT_TASK_NODE_LIST_KEY("mkt_task_node_list_key",30),
  MKT_TASK_PROCESS_NODE_LIST_KEY("mkt_task_process_node_list_key",30),
  MKT_TASK_NODE_VALUE_LIST_KEY("mkt_task_node_value_list_key",30);

  private String keyPrefix;

  private int expireMins;

  MktTaskCacheKey(String keyPrefix, int expireMins) {
    this.keyPrefix = keyPrefix;
    this.expireMins = expireMins;
  }

  public String getKeyPrefix() {
    return keyPrefix;
  }

  /**
   * Enum constants are singletons, so this setter and `setExpireMins` change the value for every
   * caller in the JVM.
   */
  public void setKeyPrefix(String keyPrefix) {
    this.keyPrefix = keyPrefix;
  }

  public int getExpireMins() {
    return expireMins;
  }

  public void setExpireMins(int expireMins) {
    this.expireMins = expireMins;
  }

  /**
   * 组装key
   *
   * @param values
   * @return
   */
  public String getKey(Object... values) {
    // The key starts with the fully qualified enum class name; for example,
    // `MKT_TASK_NODE_LIST_KEY.getKey(5)` gives
    // "com.calvatro.back.mkt.cache.constant.MktTaskCacheKey_mkt_task_node_list_key_5".
    StringBuilder builder = new StringBuilder().append(this.getClass().getName()).append("_" + keyPrefix);
    if (values != null) {
      for (Object val : values) {
        // Each value is added after "_" in argument order; a null element is written as "null".
        builder.append("_").append(val);
      }
    }
    return builder.toString();
  }
}
