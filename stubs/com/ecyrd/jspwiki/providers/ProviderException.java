package com.ecyrd.jspwiki.providers;

/**
 * Stand-in for the JSPWiki 2.x exception for a provider that cannot do what was asked.
 */
public class ProviderException extends Exception {
    public ProviderException(String message) {
        super(message);
    }
}
