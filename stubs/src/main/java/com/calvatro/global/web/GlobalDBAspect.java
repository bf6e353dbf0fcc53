// Stand-in for the platform's data-source aspect (com.calvatro.global.web.GlobalDBAspect): it routed DAO calls to
// the connection pool a subclass names. This program has one data source, so the aspect only keeps the pool name
// of its subclass for anyone who asks.
package com.calvatro.global.web;

public abstract class GlobalDBAspect {

    /** The name of the pool the subclass's DAO calls belong to. */
    public abstract String getPoolName();
}
