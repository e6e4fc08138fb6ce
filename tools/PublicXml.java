/*
 * Gives aapt fixed resource ids taken from an existing R.java by writing a values/public.xml into
 * the resource folder. It first maps each "type/field" in R.java to its hex id, then scans the
 * resource folder for resource names and for "@+id/" declarations in XML files. Each name found is
 * looked up in that map and emitted as a public entry. Collected ids are also declared as id
 * items. Names with no id are reported on stderr and left out.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: writes values/public.xml into a copy of the resource folder so that aapt gives every
 * resource the id that the project's R.java holds (R.java stays the only R class).
 * Usage: java tools/PublicXml.java path/to/R.java resDir
 */
public class PublicXml {
	private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
	private static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
	private static final Pattern VALUE = Pattern.compile("<(string|color|dimen|style|attr|bool|integer|drawable)\\s+name=\"([^\"]+)\"");
	private static final Pattern ITEM = Pattern.compile("<item\\s+type=\"(\\w+)\"\\s+name=\"([^\"]+)\"");
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	public static void main(String[] args) throws IOException {
		Map<String, String> ids = new LinkedHashMap<>();
		String type = null;
		// The type persists across lines until the next class line, so this relies on R.java
		// declaring each class and field on its own line.
		for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) type = c.group(1);
			Matcher f = FIELD.matcher(line);
			// Styleable fields are skipped because they are attribute indexes, not resource ids.
			if (f.find() && !"styleable".equals(type)) ids.put(type + "/" + f.group(1), f.group(2));
		}
		File res = new File(args[1]);
		Set<String> found = new TreeSet<>();
		Set<String> newIds = new TreeSet<>();
		for (File dir : res.listFiles()) {
			// Qualifiers are dropped, so "drawable-hdpi" and "drawable" both give the type
			// "drawable".
			String dirType = dir.getName().split("-")[0];
			for (File file : dir.listFiles()) {
				String name = file.getName();
				if (dirType.equals("values")) {
					String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
					Matcher v = VALUE.matcher(text);
					while (v.find()) found.add(v.group(1) + "/" + v.group(2));
					Matcher i = ITEM.matcher(text);
					while (i.find()) found.add(i.group(1) + "/" + i.group(2));
				} else {
					// The name ends at the first dot, so "icon.9.png" becomes "drawable/icon".
					found.add(dirType + "/" + name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.')));
					if (name.endsWith(".xml")) {
						Matcher n = NEW_ID.matcher(Files.readString(file.toPath(), StandardCharsets.UTF_8));
						while (n.find()) newIds.add(n.group(1));
					}
				}
			}
		}
		StringBuilder items = new StringBuilder();
		StringBuilder publics = new StringBuilder();
		// A TreeSet keeps the output sorted and free of duplicates.
		for (String id : newIds) {
			items.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
			found.add("id/" + id);
		}
		for (String key : found) {
			String rType = key.substring(0, key.indexOf('/'));
			String name = key.substring(key.indexOf('/') + 1);
			// R fields use underscores, so the style "Theme.App" is looked up as
			// "style/Theme_App".
			String id = ids.get(rType + "/" + name.replace('.', '_'));
			if (id == null) {
				System.err.println("PublicXml: " + key + " has no id in R.java");
				continue;
			}
			publics.append("  <public type=\"").append(rType).append("\" name=\"").append(name)
					.append("\" id=\"").append(id).append("\"/>\n");
		}
		File out = new File(res, "values/public.xml");
		// Any existing public.xml is overwritten.
		out.getParentFile().mkdirs();
		Files.writeString(out.toPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + items + publics
				+ "</resources>\n", StandardCharsets.UTF_8);
	}
}
