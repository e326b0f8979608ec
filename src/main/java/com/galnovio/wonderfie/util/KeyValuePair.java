/*
 * Plain holder that pairs an integer code with its text.
 */
package com.galnovio.wonderfie.util;

final class KeyValuePair {
    int code;
    String text;

    KeyValuePair(int key, String value) {
        code = key;
        text = value;
    }
}
