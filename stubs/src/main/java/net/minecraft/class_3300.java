/*
 * Assets come only from the classpath here, so no resource pack can override one, unlike the
 * game's resource manager.
 */
package net.minecraft;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Stand-in for Minecraft's resource manager (class_3300): reads assets/&lt;ns&gt;/&lt;path&gt; from the classpath. */
public class class_3300 {
	public BufferedReader openAsReader(class_2960 id) throws IOException {
		InputStream in = class_3300.class.getClassLoader().getResourceAsStream("assets/" + id.namespace() + "/" + id.path());
		if (in == null) {
			throw new FileNotFoundException(id.toString());
		}
		return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}
}
