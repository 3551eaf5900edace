package app.core;

// SKELETON
public class InterceptingWebClient {
}
