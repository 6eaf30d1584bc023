package com.jalnedor.webcsa.Tools;

/**
 * Custom exception file does not exist.
 */
public class FileNotExistsException extends Exception {

    /**
     * Constructor of FileNotExistsException.
     *
     * @param filename filename of non-existing file
     */
    public FileNotExistsException(final String filename) {
        super(filename + " doesn't exist.");
    }
}
