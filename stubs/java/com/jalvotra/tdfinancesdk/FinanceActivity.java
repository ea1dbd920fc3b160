/* Stand-in for the Wacai finance SDK's page (the finance web page that holds the access token): a plain screen built in code naming that page and showing the token and parameters it was opened with. */
package com.jalvotra.tdfinancesdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

public class FinanceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("财小秘理财页面（替身）\nAccessToken: ");
        text.append(WacaiFinanceSdkController.accessToken == null ? "" : WacaiFinanceSdkController.accessToken);
        for (Map.Entry<String, String> e : WacaiFinanceSdkController.parameters.entrySet()) {
            text.append('\n').append(e.getKey()).append(": ").append(e.getValue());
        }
        TextView tv = new TextView(this);
        tv.setPadding(32, 32, 32, 32);
        tv.setText(text);
        setContentView(tv);
    }
}
