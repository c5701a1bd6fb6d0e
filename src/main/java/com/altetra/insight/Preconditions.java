package com.altetra.insight;

final class Preconditions {

    private Preconditions() {
    }

    /**
     * @throws IllegalArgumentException with the message when the condition is false.
     */
    static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
