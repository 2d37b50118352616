package com.zalronex.android;

import com.zalronex.android.network.RecipeClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts stubs/recipe-server once for the whole test run, on a free port of this machine, and
 * points RecipeClient at it.
 */
public class TestServer {
	private static String sUrl;

	public static synchronized String start() throws Exception {
		if (sUrl == null) {
			String java = System.getProperty("java.home") + "/bin/java";
			final Process process = new ProcessBuilder(java, "stubs/recipe-server/RecipeServer.java", "0")
					.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = out.readLine()) != null && !line.startsWith("RecipeServer listening on port ")) {
				System.out.println(line);
			}
			if (line == null) {
				throw new IllegalStateException("the recipe server did not start");
			}
			sUrl = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1) + "/";
		}
		System.setProperty(RecipeClient.SERVER_URL_PROPERTY, sUrl);
		return sUrl;
	}
}
