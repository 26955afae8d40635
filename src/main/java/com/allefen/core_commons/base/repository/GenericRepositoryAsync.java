package com.allefen.core_commons.base.repository;

/**
 * A repository over the asynchronous REST access of one model type.
 *
 * @param <T> type of the model
 */
public interface GenericRepositoryAsync<T> {
}
