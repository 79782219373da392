package stubserver;

import com.alibaba.fastjson.JSONObject;

/** Lets the tests read the server stand-in's store and set a user's fields (a paid user, an authorised unit). */
public class StoreForTests {

    public static synchronized JSONObject table(FdblServer server, String name) {
        return server.table(name);
    }

    public static JSONObject user(FdblServer server, String phone) {
        return AccountFunctions.findByPhone(server, phone);
    }
}
