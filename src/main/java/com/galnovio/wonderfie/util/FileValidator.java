package com.galnovio.wonderfie.util;

import java.util.regex.Pattern;

/**
 * Tells photo files apart by name: paths or uris ending in .jpg, .jpeg or .png, in any case.
 * The album list keeps only such images, and ImageDisplayer gives them disk-cached display
 * options (drawables and extension-less download cache files are not matched).
 */
public final class FileValidator {

    private static final Pattern PHOTO_NAME = Pattern.compile("(?i).+\\.(jpe?g|png)$");

    private FileValidator() {
    }

    public static boolean matches(String pathOrUri) {
        return PHOTO_NAME.matcher(pathOrUri).matches();
    }
}
