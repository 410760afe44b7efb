/*
 * Stores, fetches and removes objects by string key, typed on read.
 */
package com.solsalio.cardagent.cache;

public interface ICache {

    <T> T get(String key, Class<T> clazz);

    <T> void put(String key, T data);

    void remove(String key);
}
