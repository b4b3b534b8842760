/*
 * Plugin metadata listed by /caldevik plugins; list fields may be null, and the details output
 * skips them.
 */
package dev.caldevik.models;

import java.util.List;

public record Plugin(String name, String version, boolean enabled, String description, List<String> authors,
        String website, String main, String apiVersion, List<String> depend, List<String> softDepend,
        List<String> loadBefore) {}
