// Plays the host SDK's part, which is not in this project: it asks the rule class for its JSON and
// prints it to standard output as UTF-8, whatever the locale.
import java.io.PrintStream;

import cn.com.xy.sms.sdk.Iservice.ParseEmail05001119;

public class PrintRule {

	public static void main(String[] args) throws Exception {
		// Autoflush is on, so println pushes the text out before main returns, although the stream
		// is never closed.
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		out.println(ParseEmail05001119.getRecerJson());
	}
}
