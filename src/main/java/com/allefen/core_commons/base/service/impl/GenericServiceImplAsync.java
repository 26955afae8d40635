/*
 * Base service holding the repository it was built with, for subclasses to call.
 */
package com.allefen.core_commons.base.service.impl;

import com.allefen.core_commons.base.repository.GenericRepositoryAsync;
import com.allefen.core_commons.base.service.GenericServiceAsync;

/**
 * Service over one {@link GenericRepositoryAsync}.
 */
public class GenericServiceImplAsync<T> implements GenericServiceAsync<T> {

    /**
     * Protected and non-final, so subclasses may use or reassign it.
     */
    protected GenericRepositoryAsync<T> repository;

    public GenericServiceImplAsync(GenericRepositoryAsync<T> repository) {
        this.repository = repository;
    }
}
