package com.jalvinex.sf.server.services.auditing;

/**
 * An object whose changes are audited.
 */
public interface Auditable {
}
