/*
 * DeltaSpike Data repository for profiles that are valid at a point in time, narrowed by name and
 * optionally by category. Both bounds are inclusive: a profile whose activeTo equals the date
 * still counts.
 */
package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.Profile;
import com.norvanex.handelion.model.reference.ProfileCategory;

import java.util.Date;
import java.util.List;

import org.apache.deltaspike.data.api.EntityRepository;
import org.apache.deltaspike.data.api.Query;
import org.apache.deltaspike.data.api.Repository;
import org.apache.deltaspike.data.api.SingleResultType;

/**
 * Profiles active at a date: activeFrom on or before it, activeTo open or on or after it. The
 * getActiveFirst forms look at now and give null when none is active.
 */
@Repository(forEntity = Profile.class)
public interface ProfileRepository extends EntityRepository<Profile, Long> {

    /**
     * Several profiles can overlap at one date, and all of them are returned in no set order.
     */
    @Query("select p from Profile p where p.activeFrom <= ?1 and (p.activeTo is null or p.activeTo >= ?1)")
    List<Profile> getActive(Date date);

    @Query("select p from Profile p where p.name = ?1 and p.activeFrom <= ?2 and (p.activeTo is null or p.activeTo >= ?2)")
    List<Profile> getActive(String name, Date date);

    @Query("select p from Profile p where p.name = ?1 and p.category = ?2 and p.activeFrom <= ?3 and (p.activeTo is null or p.activeTo >= ?3)")
    List<Profile> getActive(String name, ProfileCategory category, Date date);

    /**
     * Uses the database clock rather than the application's. The descending activeFrom order
     * combined with ANY picks the most recently started of the overlapping profiles.
     */
    @Query(value = "select p from Profile p where p.name = ?1 and p.activeFrom <= current_timestamp and (p.activeTo is null or p.activeTo >= current_timestamp) order by p.activeFrom desc", singleResult = SingleResultType.ANY)
    Profile getActiveFirst(String name);

    /**
     * Same rule as above with an added category match: when two profiles of that name and category
     * are active, the one with the later activeFrom wins.
     */
    @Query(value = "select p from Profile p where p.name = ?1 and p.category = ?2 and p.activeFrom <= current_timestamp and (p.activeTo is null or p.activeTo >= current_timestamp) order by p.activeFrom desc", singleResult = SingleResultType.ANY)
    Profile getActiveFirst(String name, ProfileCategory category);
}
