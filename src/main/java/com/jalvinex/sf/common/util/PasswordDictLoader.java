package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.configuration.SfPaths;
import com.jalvinex.sf.common.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

import org.solinger.cracklib.Packer;

/**
 * Builds and caches a cracklib Packer from the word list under the data directory.
 */
public class PasswordDictLoader {

    /**
     * Created eagerly, so getInstance returns this instance unless the field is later set to null.
     */
    private static PasswordDictLoader smPwdDictLoader = new PasswordDictLoader();

    private Packer mPacker = null;

    private static final Logger smLogger = Logger.getLogger(PasswordDictLoader.class);

    public static PasswordDictLoader getInstance() {
        if (smPwdDictLoader == null)
            smPwdDictLoader = new PasswordDictLoader();
        return smPwdDictLoader;
    }

    /**
     * Locate an appropriate packer file for the US locale and return a packer object. If the packer file does not
     * already exist, generate it from the appropriate word list.
     * @return A packer object for the US locale.
     * @throws Exception if the word list cannot be located or the packer cannot be opened
     */
    public final Packer getPacker() throws Exception {
        // Built once per loader; later calls return the cached packer.
        if (mPacker == null) {
            Locale l = Locale.US;
            String cracklibSubdir = SfPaths.dataDir() + File.separator + "cracklib" + File.separator;
            File wordList = findLocalizedFileInDir("words", cracklibSubdir, l);
            if (wordList == null) {
                throw new Exception("Could not locate system word list " + cracklibSubdir + "words" + " for locale "
                        + l);
            }
            String packerDirName = cracklibSubdir + "packer";

            // Derive a working directory for this locale that will
            // remain constant for this locale (i.e. we won't have to
            // compile a new packer file each time, necessarily).

            String language = l.getLanguage();
            String country = l.getCountry();
            // For Locale.US this yields ".en-us", so the packer files live under
            // <data>/cracklib/packer.en-us/ with the prefix "packer".
            if (language != null && !language.equals("") && language.trim().length() > 0) {
                language = "." + language;
                if (country != null && !country.equals("") && country.trim().length() > 0) {
                    language = language + "-" + country.toLowerCase();
                }
            }

            File packerDir = new File(packerDirName + language);
            String packerPrefix = packerDir.getAbsolutePath() + File.separator + "packer";

            // If the working directory does not exist, then we need to make a packer file
            if (!packerDir.exists()) {
                packerDir.mkdirs();
                Packer p = null;
                BufferedReader r = null;
                boolean built = false;
                try {
                    p = new Packer(packerPrefix, "rw");
                    r = new BufferedReader(new FileReader(wordList));
                    String word = null;
                    while ((word = r.readLine()) != null) {
                        // Words of four characters or fewer are left out, and the rest are
                        // lowercased before being added.
                        if (word.length() > 4) {
                            word = word.toLowerCase();
                            try {
                                p.put(word);
                            } catch (IllegalArgumentException ignore) {
                                // word rejected by the packer; skip it
                            }
                        }
                    }
                    built = true;
                } catch (Exception e) {
                    smLogger.error(e.getMessage(), e);
                    throw e;
                } finally {
                    FileUtil.close(r);
                    if (p != null) {
                        p.close();
                    }
                    if (!built) {
                        // Nothing of a failed build is kept, so that the next call builds again.
                        File[] files = packerDir.listFiles();
                        for (int i = 0; files != null && i < files.length; i++) {
                            files[i].delete();
                        }
                        packerDir.delete();
                    }
                }
            }

            // It should be safe to assume the packer file exists at this point, so we can return
            // a packer object.
            mPacker = new Packer(packerPrefix, "r");
        }

        return mPacker;
    }

    /**
     * The plain file name wins when it exists. Otherwise the file is name.language-country or
     * name.language; for Locale.US that is "words.en-us". Null when the file does not exist.
     */
    private File findLocalizedFileInDir(String filename, String path, Locale locale) {
        File file = null;
        File test = new File(path, filename);
        String language = null;
        String country = null;
        if (locale != null) {
            language = locale.getLanguage();
            country = locale.getCountry();
        }
        try {
            if (test.exists()) {
                file = test;
            }
            if (file == null && language != null && country != null && !country.equals("")) {
                file = new File(path, filename + "." + language + "-" + country.toLowerCase());
            }
            if (file == null && language != null) {
                file = new File(path, filename + "." + language);
            }
            if (file == null) {
                file = new File(path, filename);
            }
        } catch (Exception e) {
            smLogger.error(e.getMessage(), e);
        }
        return (file != null && file.exists()) ? file : null;
    }
}
