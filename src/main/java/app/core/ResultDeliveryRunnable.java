package app.core;

// SKELETON
public class ResultDeliveryRunnable {
}
