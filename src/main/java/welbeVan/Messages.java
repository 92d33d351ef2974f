/*
 * Resolves user-visible text by key from UTF-8 files named messages_<language>.properties on the
 * classpath. The Spanish file is loaded once at class initialization and kept as the permanent
 * fallback. setLanguage swaps the active bundle, and get looks in the active bundle, then the
 * fallback, and otherwise returns the key in brackets. The bundles and the language code are
 * static state shared by the whole program.
 */
package welbeVan;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Messages {
    private static final String DEFAULT_LANGUAGE = "es";
    private static final String BUNDLE_PREFIX = "messages_";
    private static final String BUNDLE_SUFFIX = ".properties";

    private static ResourceBundle bundle;
    private static ResourceBundle fallbackBundle;
    private static String language = DEFAULT_LANGUAGE;

    static {
        fallbackBundle = cargarBundle(DEFAULT_LANGUAGE);
        bundle = fallbackBundle;
    }

    /**
     * Returns null instead of throwing when the resource is missing or unreadable, after printing
     * the reason to standard error; setLanguage treats null as "use the fallback".
     */
    private static ResourceBundle cargarBundle(String codigoIdioma) {
        String idioma = normalizarIdioma(codigoIdioma);
        String recurso = BUNDLE_PREFIX + idioma + BUNDLE_SUFFIX;

        try (InputStream stream = Messages.class.getClassLoader().getResourceAsStream(recurso)) {
            if (stream == null) {
                throw new IllegalArgumentException("No existe el recurso " + recurso);
            }

            return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("Error cargando " + recurso + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Reduces a locale code to its lowercase language part: " pt_BR " gives "pt", "en-US" gives
     * "en", and null or blank gives "es". An underscore is looked for before a hyphen, and a
     * separator at position 0, as in "_x", is kept.
     */
    private static String normalizarIdioma(String codigoIdioma) {
        if (codigoIdioma == null || codigoIdioma.trim().isEmpty()) {
            return DEFAULT_LANGUAGE;
        }

        String idioma = codigoIdioma.trim().toLowerCase();
        int separador = idioma.indexOf('_');
        if (separador == -1) {
            separador = idioma.indexOf('-');
        }

        if (separador > 0) {
            idioma = idioma.substring(0, separador);
        }

        return idioma;
    }

    public static synchronized void setLanguage(String codigoIdioma) {
        String idioma = normalizarIdioma(codigoIdioma);
        ResourceBundle nuevoBundle = cargarBundle(idioma);

        // A failed load records "es" rather than the requested code, so getLanguage reports the
        // bundle actually in use.
        if (nuevoBundle == null) {
            idioma = DEFAULT_LANGUAGE;
            nuevoBundle = fallbackBundle;
        }

        language = idioma;
        bundle = nuevoBundle;
    }

    public static String getLanguage() {
        return language;
    }

    public static String get(String key) {
        if (bundle == null && fallbackBundle == null) {
            return "[" + key + "]";
        }

        try {
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.getString(key);
            }

            if (fallbackBundle != null && fallbackBundle.containsKey(key)) {
                return fallbackBundle.getString(key);
            }

            return "[" + key + "]";
        } catch (MissingResourceException e) {
            return "[" + key + "]";
        }
    }

    /**
     * Substitutes arguments by plain text replacement of {0}, {1} and so on: "Hay {0} de {1}" with
     * 3 and 5 gives "Hay 3 de 5". Placeholders without an argument stay as written.
     */
    public static String get(String key, Object... args) {
        String pattern = get(key);

        for (int i = 0; i < args.length; i++) {
            pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
        }

        return pattern;
    }
}
