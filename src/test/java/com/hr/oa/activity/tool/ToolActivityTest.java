/*
 * Checks that the salary entry opens the finance page showing the user's access token. The token
 * is read directly from the stub's getUserToken endpoint for comparison. A second tap and a fresh
 * ToolActivity must both show that same token.
 */
package com.hr.oa.activity.tool;

import android.app.Activity;

import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.jalvotra.tdfinancesdk.FinanceActivity;
import com.threeti.teamlibrary.net.UserModel;

import org.junit.Test;

import static org.junit.Assert.*;

/** Salary: the finance page opens with the user's token, got by authorizing once. */
public class ToolActivityTest extends AppHarness {

    @Test
    public void salaryAuthorizesOnceThenOpensWithTheToken() throws Exception {
        UserModel u = storeUser("13800000001", 1);
        ToolActivity tool = launch(ToolActivity.class, null);
        click(tool, R.id.ll_gongzi);
        Activity page = next();
        assertTrue(page instanceof FinanceActivity);
        // Asks the server for the token itself, to compare with what the finance page prints.
        String token = post("/wacai/getUserToken.json", "token", u.getToken()).get("result").getAsString();
        assertTrue(screenText(page), screenText(page).contains("AccessToken: " + token + "\nUserName: 工资宝"));

        click(tool, R.id.ll_gongzi);
        assertTrue(screenText(next()).contains("AccessToken: " + token));

        // A fresh ToolActivity gets the token again from the server, and the final post confirms
        // the server returns the token shown earlier.
        tool = launch(ToolActivity.class, null); // a new visit asks the server, which knows the token
        click(tool, R.id.ll_gongzi);
        assertTrue(screenText(next()).contains("AccessToken: " + token));
        assertEquals(token, post("/wacai/getUserToken.json", "token", u.getToken()).get("result").getAsString());
    }
}
