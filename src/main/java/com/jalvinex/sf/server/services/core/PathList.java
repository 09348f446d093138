package com.jalvinex.sf.server.services.core;

/**
 * A list of folder path rows, outermost folder first.
 */
public class PathList extends DataList<PathRow> {
}
