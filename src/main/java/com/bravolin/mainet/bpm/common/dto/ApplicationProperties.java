/*
 * Loads application.properties from the classpath into one Properties object the first time
 * getInstance is called, and hands that same object to every later caller.
 */
package com.bravolin.mainet.bpm.common.dto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Singleton holding the settings read once from application.properties on the classpath.
 */
public class ApplicationProperties {

	private static ApplicationProperties applicationProperties = null;

	private Properties properties = new Properties();

	private ApplicationProperties() {
		try (InputStream settings = ApplicationProperties.class.getClassLoader()
				.getResourceAsStream("application.properties")) {
			properties.load(settings);
		} catch (IOException e) {
			throw new IllegalStateException("Unable to read application.properties", e);
		}
	}

	public static ApplicationProperties getInstance() {
		if (applicationProperties == null) {
			applicationProperties = new ApplicationProperties();
		}
		return applicationProperties;
	}

	/**
	 * Returns the live object, not a copy, so a setProperty made by one caller is seen by all
	 * others.
	 */
	public Properties getProperties() {
		return properties;
	}
}
