// Stand-in for the splash-ad SDK: an ad error; e() gives its message.
package c.b.d.b;

public class n {
    private final String message;

    public n(String message) {
        this.message = message;
    }

    public String e() {
        return message;
    }
}
