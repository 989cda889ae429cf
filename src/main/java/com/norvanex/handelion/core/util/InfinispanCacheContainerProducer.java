/*
 * Holds the Infinispan cache container injected from JNDI and returns it through its getter.
 */
package com.norvanex.handelion.core.util;

import javax.annotation.Resource;

import org.infinispan.manager.CacheContainer;

/**
 * Produces infinispan cache container instance.
 *
 */
public class InfinispanCacheContainerProducer {
    @Resource(lookup = "java:jboss/infinispan/container/api")
    private CacheContainer cc;

    public CacheContainer getCacheContainer() {
        return this.cc;
    }
}
