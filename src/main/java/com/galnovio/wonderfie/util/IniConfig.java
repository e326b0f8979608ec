/*
 * Parses INI-style text into one Properties object per section name and answers lookups by section
 * and key. A repeated section header merges into the same Properties, where later values overwrite
 * earlier ones. Calling load again adds to the sections already held.
 */
package com.galnovio.wonderfie.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public final class IniConfig {
    protected HashMap<String, Properties> sections = new HashMap<String, Properties>();

    /**
     * Parse state only, reset at the start of each parseLines.
     */
    private transient String currentSection;
    private transient Properties currentProperties;

    private void parseLines(BufferedReader reader) throws IOException {
        String line;
        currentSection = null;
        currentProperties = null;

        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.matches("\\[.*\\]")) {
                currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
                if (sections.containsKey(currentSection)) {
                    currentProperties = sections.get(currentSection);
                } else {
                    currentProperties = new Properties();
                }

                sections.put(currentSection, currentProperties);
            } else if (line.matches(".*=.*") && currentProperties != null) {
                // Splits at the first '=' and trims neither side: "a = b=c" gives the key "a " and
                // the value " b=c".
                int i = line.indexOf('=');
                String name = line.substring(0, i);
                String value = line.substring(i + 1);
                currentProperties.setProperty(name, value);
            }
        }
    }

    public final String getProperty(String section, String key) {
        Properties props = sections.get(section);
        return props == null ? null : props.getProperty(key);
    }

    public final void load(InputStream inputStream) throws IOException {
        // Decodes with the platform default charset, and the stream is closed even when parsing
        // fails.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            parseLines(reader);
        } finally {
            reader.close();
        }
    }
}
