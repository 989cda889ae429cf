/*
 * DeltaSpike Data repository that lists every time zone in one of two orders.
 */
package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.TimeZone;

import java.util.List;

import org.apache.deltaspike.data.api.EntityRepository;
import org.apache.deltaspike.data.api.Query;
import org.apache.deltaspike.data.api.Repository;

/**
 * Time zones in display order.
 */
@Repository(forEntity = TimeZone.class)
public interface TimeZoneRepository extends EntityRepository<TimeZone, Long> {

    /**
     * Zones are sorted by UTC offset, and norder breaks ties between zones that share the same
     * offset.
     */
    @Query("select t from TimeZone t order by t.utcOffset, t.norder")
    List<TimeZone> getOrderedByUtc();

    /**
     * Sorts all zones alphabetically by display name.
     */
    @Query("select t from TimeZone t order by t.displayName")
    List<TimeZone> getOrderedByDisplayName();
}
