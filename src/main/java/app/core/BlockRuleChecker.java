/*
 * Queries over the blacklist rules: whether a rule has a wildcard, which numbers have none, and
 * whether a number matches a rule.
 */
package app.core;

import java.util.List;

public interface BlockRuleChecker {

	boolean hasWildcardEntry();
	
	boolean containsWildcard( String phoneNumber );

	List<String> getBlacklistNumbers();
	
	boolean isBlacklisted(String phoneNumber);

	boolean matchesAnyRule(String phoneNumber);
	
}
