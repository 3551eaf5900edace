package app.core;

/**
 * One of the rule groups PluralRules registers. The languages it serves are hidden in PluralRules'
 * table and are not decoded here, so its own rules can't be told: every count takes the other
 * form, as in OtherOnlyRules.
 */
public class EighteenthGroupRules extends OtherOnlyRules {
}
