package com.allefen.core_commons.base.dao.api.impl;

/**
 * Name of the synchronous REST access; {@link GenericApiDaoImplAsync} logs under its tag.
 */
public class GenericApiDaoImpl {
}
