// Stand-in for the maker's sign-in library, which is not served: the logged-in user, stored as JSON.
package com.snmi.login.ui.bean;

public class UserBean {

    public static class User {
        private String userid;

        public String getUserid() {
            return userid;
        }
    }
}
