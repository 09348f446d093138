package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.server.services.ServiceUtil;
import com.jalvinex.sf.server.services.configuration.ConfigurationDO;
import com.jalvinex.sf.server.services.configuration.ConfigurationService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.activation.MimetypesFileTypeMap;

/**
 * Utility class for retrieving the mappings of different content types. Supports management of different MIME (the
 * acronym stands for Multi-Purpose Internet Mail Extensions) type files on the server. This class allows the automatic
 * detection of file MIME types by looking into a configurable comma-separated list of file names.
 */
public class MimeTypesUtil {
    public static final String TEXT_PLAIN = "text/plain";

    public static final String TEXT_HTML = "text/html";

    public static final String APPLICATION_HTML = "application/html";

    public static final String TEXT_XHTML = "text/x-html";

    public static final String APPLICATION_XHTML = "application/x-html";

    public static final String APPLICATION_ZIP = "application/zip";

    public static final String IMAGE_GIF = "image/gif";

    public static final String IMAGE_JPEG = "image/jpeg";

    public static final String IMAGE_PNG = "image/png";

    /**
     * Filled once in the static block, and every lookup reads this shared map. getContentType
     * returns "application/octet-stream" for names with no mapping.
     */
    private static final MimetypesFileTypeMap smMimeTypesMap = new MimetypesFileTypeMap();

    static {
        // Runs on first use of the class. An exception here fails class initialization, and later
        // uses of the class fail as well.
        ConfigurationService configService = ServiceUtil.getConfigurationService();
        ConfigurationDO configData = configService.getConfiguration();
        String mimeTypeFiles = configData.getMimeTypeFiles();
        BufferedReader br = null;
        if (mimeTypeFiles == null) {
            throw new SfSystemException("Mime mappings file not configured.");
        }
        try {

            // Paths are split on commas without trimming, so spaces around names become part of
            // the path.
            String[] mimeFiles = mimeTypeFiles.split(",");
            for (String mimeFile : mimeFiles) {
                // close the reader of the previous file before opening the next one
                FileUtil.close(br);
                br = new BufferedReader(new FileReader(mimeFile));
                String mimeEntry;
                while ((mimeEntry = br.readLine()) != null) {
                    // Only lines whose first character is '#' are skipped. Entries from later
                    // files are added to the same map.
                    if (!mimeEntry.startsWith("#")) {
                        smMimeTypesMap.addMimeTypes(mimeEntry);
                    }
                }
            }
        } catch (IOException e) {
            throw new SfSystemException(e);
        } finally {
            FileUtil.close(br);
        }

    }

    public static final String getMappedMimeType(String fileName) {
        return smMimeTypesMap.getContentType(fileName);
    }
}
