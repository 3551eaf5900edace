package app.core;

public final class DescriptorFactory {
    /**
     * Pairs the status code with its StatusMessages text in a new Controller2.
     */
    public static Controller2 createDescriptor(int status) {
        return new Controller2(status, StatusMessages.getStatusMessage(status));
    }
}
