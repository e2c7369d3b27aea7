// Stand-in for the app's backend (not available): the reply shape {"code","desc","data"} of InfoResult.
package server;

public final class Reply {
    public static final String OK = "0";
    /** Answered with a notice the screen handles itself (e.g. the contract is already under patrol) */
    public static final String NOTICE = "1";
    public static final String REFUSED = "2";

    final String code;
    final String desc;
    final Object data;

    private Reply(String code, String desc, Object data) {
        this.code = code;
        this.desc = desc;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "成功", data);
    }

    public static Reply ok(String desc, Object data) {
        return new Reply(OK, desc, data);
    }

    public static Reply notice(String desc, Object data) {
        return new Reply(NOTICE, desc, data);
    }

    public static Reply refused(String desc) {
        return new Reply(REFUSED, desc, null);
    }
}
