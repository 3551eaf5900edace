package app.core;

/** The sign-in API's entry point (SignInConstants.apiImpl); the app calls none of its members. */
public interface Marker {
}
