/*
 * Scans every Java source under src/main/java for Messages.get calls with a literal key and checks
 * that both the Spanish and the English bundle define each key.
 */
package welbeVan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class MessagesTest {

	@Test
	void cadaClaveDelCodigoEstaEnLosDosIdiomas() throws Exception {
		Set<String> claves = new TreeSet<>();
		// The pattern allows spaces around the dot and several opening parentheses and captures
		// the first string literal; keys built at run time are not seen.
		Pattern p = Pattern.compile("Messages\\s*\\.\\s*get\\s*\\(+\\s*\"([^\"]+)\"");
		try (Stream<Path> fuentes = Files.walk(Paths.get("src/main/java"))) {
			for (Path f : (Iterable<Path>) fuentes.filter(x -> x.toString().endsWith(".java"))::iterator) {
				Matcher m = p.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
				while (m.find()) claves.add(m.group(1));
			}
		}
		// Requiring more than 1000 keys shows the scan really read the sources, so an empty set of
		// keys cannot pass.
		assertTrue(claves.size() > 1000);
		for (String idioma : new String[] {"es", "en"}) {
			PropertyResourceBundle b = new PropertyResourceBundle(new InputStreamReader(
					Messages.class.getClassLoader().getResourceAsStream("messages_" + idioma + ".properties"),
					StandardCharsets.UTF_8));
			Set<String> faltan = new TreeSet<>(claves);
			faltan.removeAll(b.keySet());
			// a key that ends in a dot is the start of keys that the code completes
			faltan.removeIf(c -> c.endsWith(".") && b.keySet().stream().anyMatch(k -> k.startsWith(c)));
			assertEquals(Set.of(), faltan, idioma);
		}
	}
}
