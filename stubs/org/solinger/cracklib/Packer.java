/*
 * Writes each word as a plain UTF-8 line in the .pwd file and only the word count in the .pwi
 * file, while cracklib packs words into prefix-compressed blocks with an index of block offsets
 * and a .hwm file; opened with "r", this stub has no lookup, only close.
 */
package org.solinger.cracklib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cracklib packer: a dictionary of words kept in ascending order in two files
 * under a prefix, "prefix.pwd" (the words, one a line) and "prefix.pwi" (the word count, written
 * by close and so marking the dictionary finished). Mode "rw" creates them, mode "r" opens
 * finished ones.
 */
public class Packer {
    private final String mPrefix;

    private Writer mWriter;

    private RandomAccessFile mWords;

    private String mLastWord;

    private int mCount;

    /**
     * @param prefix path prefix of the dictionary files
     * @param mode "rw" to create (or overwrite) a dictionary, "r" to open a finished one
     * @throws IOException when the files cannot be created, or for "r" are missing or unfinished
     */
    public Packer(String prefix, String mode) throws IOException {
        mPrefix = prefix;
        if ("rw".equals(mode)) {
            mWriter = new OutputStreamWriter(new FileOutputStream(prefix + ".pwd"),
                    StandardCharsets.UTF_8);
        } else if ("r".equals(mode)) {
            if (!new File(prefix + ".pwi").exists()) {
                throw new FileNotFoundException("No finished dictionary at " + prefix);
            }
            mWords = new RandomAccessFile(prefix + ".pwd", "r");
        } else {
            throw new IllegalArgumentException("Unknown mode " + mode);
        }
    }

    /**
     * Adds a word after the last one.
     * @throws IllegalArgumentException for an empty word, one with a line break, or one not
     *     after the last word added
     * @throws IOException when the words file cannot be written
     */
    public void put(String word) throws IOException {
        if (mWriter == null) {
            throw new IllegalStateException("Dictionary not open for writing: " + mPrefix);
        }
        if (word.isEmpty() || word.indexOf('\n') > -1 || word.indexOf('\r') > -1) {
            throw new IllegalArgumentException("Cannot store word '" + word + "'");
        }
        if (mLastWord != null && word.compareTo(mLastWord) <= 0) {
            throw new IllegalArgumentException("Word '" + word + "' is not after '" + mLastWord
                    + "'");
        }
        mWriter.write(word);
        mWriter.write('\n');
        mLastWord = word;
        mCount++;
    }

    /**
     * In "rw" mode finishes the words file and writes the index; in "r" mode closes the words file.
     */
    public void close() throws IOException {
        if (mWriter != null) {
            mWriter.close();
            mWriter = null;
            Writer index = new OutputStreamWriter(new FileOutputStream(mPrefix + ".pwi"),
                    StandardCharsets.UTF_8);
            try {
                index.write(mCount + "\n");
            } finally {
                index.close();
            }
        } else if (mWords != null) {
            mWords.close();
            mWords = null;
        }
    }
}
