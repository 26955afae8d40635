/*
 * Base repository holding the DAO it was built with.
 */
package com.allefen.core_commons.base.repository;

import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;

/**
 * Repository over one {@link GenericApiDaoAsync}.
 */
public class GenericRepositoryImplAsync<T> implements GenericRepositoryAsync<T> {

    /**
     * Protected and non-final, so subclasses may use or reassign it.
     */
    protected GenericApiDaoAsync<T> dao;

    public GenericRepositoryImplAsync(GenericApiDaoAsync<T> dao) {
        this.dao = dao;
    }
}
