// Stand-in for the maker's sign-in library, which is not served: the user info answer, read by Gson
// from the server's JSON.
package com.snmi.login.ui.bean;

public class UserInfoBean {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private String TokenExpired;
        private String VIPExpired;
        private String VIPLevelName;

        public String getTokenExpired() {
            return TokenExpired;
        }

        public String getVIPExpired() {
            return VIPExpired;
        }

        public String getVIPLevelName() {
            return VIPLevelName;
        }
    }
}
