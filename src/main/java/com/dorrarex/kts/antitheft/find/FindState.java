package com.dorrarex.kts.antitheft.find;

/**
 * How many attempts a device location search has made.
 */
public class FindState {
    private int attempts;

    public int getAttempts() {
        return this.attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void increaseAttempts() {
        this.attempts++;
    }
}
