/*
 * Resolves and caches one stub instance per API interface, loading it through ServiceLoader the
 * first time that interface is requested; later calls return the same object.
 */
package com.jalvinex.sf.server.api;

import com.jalvinex.sf.common.SfSystemException;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the client side stub of an application server API interface: the implementation
 * registered for it with java.util.ServiceLoader, one instance per interface.
 */
public class ClientSideApiStubFactory {
    private static final Map<Class, Object> smStubs = new ConcurrentHashMap<Class, Object>();

    /**
     * Returns the stub for the given API interface.
     *
     * @param apiClass the API interface, e.g. Wiki.class
     * @return the one instance registered for that interface
     * @throws SfSystemException if no implementation is registered
     */
    public static Object getClientSideApiStub(Class apiClass) {
        // computeIfAbsent runs loadStub at most once per key and stores nothing when it throws, so
        // a missing registration is retried on the next call.
        return smStubs.computeIfAbsent(apiClass, ClientSideApiStubFactory::loadStub);
    }

    private static Object loadStub(Class apiClass) {
        Iterator stubs = ServiceLoader.load(apiClass).iterator();
        if (!stubs.hasNext()) {
            throw new SfSystemException("No implementation registered for " + apiClass.getName());
        }
        // Only the first registered provider is used; any others are ignored.
        return stubs.next();
    }
}
