// Starts the app as its users do, here where Robolectric is the host: the backend stand-in on
// 127.0.0.1, then the launcher screen; the app then runs on its own for a while, and each screen
// it shows is printed (activity and visible texts) and saved as target/screens/<n>-<name>.png.
// Run it with: mvn test -Dtest=StartApp
package stub.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		System.out.println("backend stand-in at " + BackendServer.start());
		Host host = new Host();
		host.launch();
		Activity shown = null;
		int n = 0;
		for (int t = 0; t < 200; t++) {
			if (host.top() != shown) {
				shown = host.top();
				String name = shown.getClass().getSimpleName();
				System.out.println("== " + name + ": " + host.texts());
				host.screenshot(new File("target/screens/" + (++n) + "-" + name + ".png"));
			}
			host.run(50);
			Thread.sleep(10);
		}
	}
}
