/*
 * Walks every folder and file under src/main/res, works out each resource's type and name, and
 * checks that the packaged id for it equals the field in the matching nested R class.
 */
package com.talsaria.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every resource under src/main/res is packaged with the id that R.java gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdTest {
	private static final Pattern VALUE = Pattern.compile("<(string|color|dimen|style|attr|drawable)\\s+name=\"([^\"]+)\"");
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	@Test
	public void everyResourceHasItsIdFromRJava() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (File dir : new File("src/main/res").listFiles()) {
			// The qualifier suffix is dropped, so drawable-hdpi is checked as drawable and
			// values-zh as values.
			String type = dir.getName().split("-")[0];
			for (File file : dir.listFiles()) {
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				if (type.equals("values")) {
					Matcher m = VALUE.matcher(text);
					while (m.find()) {
						checked += check(resources, m.group(1), m.group(2));
					}
				} else {
					// Everything from the first dot on is cut, so ic_launcher.png gives
					// ic_launcher.
					checked += check(resources, type, file.getName().replaceFirst("\\..*", ""));
					// Non-XML files are matched against an empty string, which finds no ids.
					Matcher m = NEW_ID.matcher(file.getName().endsWith(".xml") ? text : "");
					while (m.find()) {
						checked += check(resources, "id", m.group(1));
					}
				}
			}
		}
		// Fails a run that checked nothing.
		assertTrue(checked > 0);
	}

	private static int check(Resources resources, String type, String name) throws Exception {
		// Dots become underscores as in R, so style A.B is field A_B; an unknown type or name
		// throws.
		int expected = Class.forName("com.talsaria.ci.R$" + type).getField(name.replace('.', '_')).getInt(null);
		assertEquals(type + "/" + name, expected, resources.getIdentifier(name, type, "com.talsaria.ci"));
		return 1;
	}
}
