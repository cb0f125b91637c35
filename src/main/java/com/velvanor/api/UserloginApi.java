/*
 * Builds the login request: Login() returns a new POST request for "userlogin/login", made by
 * appending "/login" to the Userlogin prefix.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

public class UserloginApi extends BaseApi {

    public static String Userlogin = "userlogin";

    public UserloginApi(Object... os) {
        super(os);
    }

    //登录
    public static String Login = Userlogin + "/login";

    public static Api Login() {
        UserloginApi api = new UserloginApi();
        api.method = POST;
        api.address = Login;
        return api;
    }

}
