package com.allefen.core_commons.base.service;

/**
 * A service over a {@link com.allefen.core_commons.base.repository.GenericRepositoryAsync} of one model type.
 *
 * @param <T> type of the model
 */
public interface GenericServiceAsync<T> {
}
