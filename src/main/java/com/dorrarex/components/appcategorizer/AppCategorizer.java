/*
 * Maps package names to app categories by asking native code for a category code, passing the
 * ServiceLocator handle. Each answer is cached per package in a static map, so the native call
 * runs once per package.
 */
package com.dorrarex.components.appcategorizer;

import com.evvania.ksn.locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import app.core.StringUtils;

public final class AppCategorizer {

	private final static Map<String, KlAppCategory> categoryCache = new HashMap<>();
	private final static Map<String, KlApplicationInfo> applicationInfoCache = new HashMap<>();
	
	private native static String getCategoryCodeForPackageName(String packageName, int locatorHandle);
		
	public static KlAppCategory getAppCategory(final String packageName) {
		// Null or empty names return null and are not cached.
		if (StringUtils.isEmpty(packageName)) {
			return null;
		}

		KlAppCategory category = null;

		// The check uses containsKey rather than a null test, so a null category is cached too and
		// is not looked up again.
		if (categoryCache.containsKey(packageName)) {
			category = categoryCache.get(packageName);
		} else {
			final String categoryCode = getCategoryCodeForPackageName(packageName, ServiceLocator.getInstance().getHandle());
			category = KlAppCategory.getCategory(categoryCode);
			categoryCache.put(packageName, category);
		}

		return category;
	}
}
