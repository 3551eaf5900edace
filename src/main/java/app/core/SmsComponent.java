package app.core;

/**
 * Adds nothing to BaseSettings; it serves as the SMS component's type.
 */
public interface SmsComponent extends BaseSettings {

}
