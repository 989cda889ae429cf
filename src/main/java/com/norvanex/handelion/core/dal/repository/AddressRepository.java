package com.norvanex.handelion.core.dal.repository;

/**
 * Addresses: no entity or query of its own yet.
 */
public interface AddressRepository {
}
