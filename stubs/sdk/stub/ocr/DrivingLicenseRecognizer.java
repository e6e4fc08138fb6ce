// Stand-in for an on-device driving-licence recognition engine: it reads the licence's fields from
// the text that the photo carries (a PNG text chunk with the keyword "licence", lines key=value),
// where the real engine would read them from the picture.
package stub.ocr;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DrivingLicenseRecognizer {
	private static final String KEYWORD = "licence";

	/**
	 * @return the fields (owner, licenseNo, carModel, frameNo, engineNo, enrollDate) read from the
	 *         photo, or null when it has none
	 */
	public static Map<String, String> recognize(String imagePath) {
		try (DataInputStream in = new DataInputStream(new FileInputStream(imagePath))) {
			in.skipBytes(8);
			while (true) {
				int length = in.readInt();
				byte[] type = new byte[4];
				in.readFully(type);
				byte[] data = new byte[length];
				in.readFully(data);
				in.skipBytes(4);
				String text = new String(data, "UTF-8");
				if (new String(type, "US-ASCII").equals("tEXt") && text.startsWith(KEYWORD + "\0")) {
					Map<String, String> fields = new HashMap<String, String>();
					for (String line : text.substring(KEYWORD.length() + 1).split("\n")) {
						int eq = line.indexOf('=');
						if (eq > 0) {
							fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
						}
					}
					return fields;
				}
			}
		} catch (IOException e) {
			return null;
		}
	}
}
