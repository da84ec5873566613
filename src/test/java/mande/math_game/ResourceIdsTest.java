package mande.math_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The code uses the committed R.java, while the packaged resources get their ids from aapt: every
 * id that aapt gave must be the one R.java holds.
 */
public class ResourceIdsTest {

	@Test
	public void packagedIdsMatchCommittedR() throws Exception {
		String generated = new String(Files.readAllBytes(Paths.get("target/aapt-r/mande/math_game/R.java")),
				StandardCharsets.UTF_8);
		Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(generated);
		int checked = 0;
		while (type.find()) {
			Class<?> committed = Class.forName(R.class.getName() + "$" + type.group(1));
			Matcher field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (field.find()) {
				assertEquals(type.group(1) + "." + field.group(1), Integer.decode(field.group(2)).intValue(),
						committed.getField(field.group(1)).getInt(null));
				checked++;
			}
		}
		assertTrue(checked > 100);
	}
}
