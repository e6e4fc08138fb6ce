// Stand-in for the device's GIF decoder behind android.graphics.Movie, which the Robolectric host
// lacks: reads a GIF's size and frame delays with javax.imageio (frames are not drawn).
package stub.host;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

@Implements(Movie.class)
public class ShadowMovie {
	private int width;
	private int height;
	private int duration;

	/** @return the movie, or null when the stream holds no GIF */
	@Implementation
	protected static Movie nativeDecodeStream(InputStream in) {
		try {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(ImageIO.createImageInputStream(in));
			int duration = 0;
			for (int i = 0, n = reader.getNumImages(true); i < n; i++) {
				NodeList control = ((IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0"))
						.getElementsByTagName("GraphicControlExtension");
				if (control.getLength() > 0) {
					duration += 10 * Integer.parseInt(((Element) control.item(0)).getAttribute("delayTime"));
				}
			}
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
			ShadowMovie shadow = Shadow.extract(movie);
			shadow.width = reader.getWidth(0);
			shadow.height = reader.getHeight(0);
			shadow.duration = duration;
			return movie;
		} catch (IOException e) {
			return null;
		}
	}

	@Implementation
	protected int width() {
		return width;
	}

	@Implementation
	protected int height() {
		return height;
	}

	@Implementation
	protected int duration() {
		return duration;
	}
}
