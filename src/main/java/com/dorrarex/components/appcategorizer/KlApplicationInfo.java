/*
 * Immutable pair of an app category, converted from its raw code by KlAppCategory.getCategory, and
 * an age category string, with value equality over both fields.
 */
package com.dorrarex.components.appcategorizer;

import com.dorrarex.components.utils.annotations.NotObfuscated;

@NotObfuscated
public class KlApplicationInfo {
	
	public final KlAppCategory mKLCategory;
	public final String mAgeCategory;
	
	public KlApplicationInfo(final String klCategory, final String ageCategory) {
		mKLCategory = KlAppCategory.getCategory(klCategory);
		mAgeCategory = ageCategory;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		KlApplicationInfo other = (KlApplicationInfo) obj;
		// Age categories compare with equals, and two nulls count as equal.
		if (mAgeCategory == null) {
			if (other.mAgeCategory != null) {
				return false;
			}
		} else if (!mAgeCategory.equals(other.mAgeCategory)) {
			return false;
		}

		// Categories compare by identity (==).
		if (mKLCategory != other.mKLCategory) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields as equals, with null hashing to 0, so equal objects get equal
		// hashes.
		result = prime * result + ((mAgeCategory == null) ? 0 : mAgeCategory.hashCode());
		result = prime * result + ((mKLCategory == null) ? 0 : mKLCategory.hashCode());
		return result;
	}

}
