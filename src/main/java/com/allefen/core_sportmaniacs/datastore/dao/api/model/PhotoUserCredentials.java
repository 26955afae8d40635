/*
 * Has no fields, so an instance carries no data of its own.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class PhotoUserCredentials {
}
