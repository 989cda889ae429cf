/*
 * Report payload holding the user account data entries; the list is stored and returned exactly as
 * given.
 */
package com.norvanex.handelion.model.data;

import java.util.List;

public class UserAccountsReportData extends ReportData {

    private List<UserAccountData> users;

    public List<UserAccountData> getUsers() {
        return users;
    }

    public void setUsers(List<UserAccountData> users) {
        this.users = users;
    }


}
