// Stand-in for the platform class TX: opens transaction scopes; carries no behaviour here.
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }

    public static TXHandle requiresNew(String name) {
        return new TXHandle();
    }

    public static TXHandle required(String name) {
        return new TXHandle();
    }

    public static TXHandle notSupported() {
        return new TXHandle();
    }

    public static TXHandle notSupported(String name) {
        return new TXHandle();
    }
}
