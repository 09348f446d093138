package com.jalvinex.sf.server.services.categorization;

import com.jalvinex.sf.server.types.FolderPath;

/**
 * Constants of the categorization service.
 */
public class CategorizationServiceConstants {
    /**
     * The site folder all category folders sit below.
     */
    public static final FolderPath ROOT_CATEGORY_FOLDER_PATH = new FolderPath("categorization.root");
}
