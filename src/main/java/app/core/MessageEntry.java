/*
 * Pairs an IpmMessage with two integers, a code and a level, all set once in the constructor and
 * only read back through getters.
 */
package app.core;

public class MessageEntry {

    private int code;

    private int level;

    private IpmMessage message;


    public MessageEntry(int code, int level, IpmMessage message) {
        this.code = code;
        this.level = level;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public IpmMessage getMessage() {
        return message;
    }
}
