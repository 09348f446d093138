/*
 * Holds one ConfigurationService, created when the class loads, and hands it to every caller;
 * sharing works because that service keeps no instance state.
 */
package com.jalvinex.sf.server.services;

import com.jalvinex.sf.server.services.configuration.ConfigurationService;

/**
 * Access to the server's services.
 */
public class ServiceUtil {
    private static final ConfigurationService CONFIGURATION_SERVICE = new ConfigurationService();

    public static ConfigurationService getConfigurationService() {
        return CONFIGURATION_SERVICE;
    }
}
