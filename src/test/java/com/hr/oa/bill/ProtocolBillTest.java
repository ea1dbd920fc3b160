package com.hr.oa.bill;

import com.hr.oa.AppHarness;
import com.hr.oa.model.OrgListModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.ProcotolCallBack;
import com.threeti.teamlibrary.net.UserModel;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ProtocolBill and BaseAsyncTask against the back-end stand-in. */
public class ProtocolBillTest extends AppHarness {

    static class Reply implements ProcotolCallBack {
        BaseModel ok, fail;
        String finished;

        public void onTaskSuccess(BaseModel result) { ok = result; }
        public void onTaskFail(BaseModel result) { fail = result; }
        public void onTaskFinished(String requestCode) { finished = requestCode; }
    }

    private Reply call(java.util.function.Consumer<Reply> request) {
        Reply r = new Reply();
        request.accept(r);
        idle();
        return r;
    }

    @Test
    public void loginGivesUsersOrTheServerMessage() {
        Reply r = call(cb -> ProtocolBill.getInstance().login(cb, null, "13800000001", "123456"));
        ArrayList<?> users = (ArrayList<?>) r.ok.getResult();
        assertEquals(2, users.size());
        assertTrue(users.get(0) instanceof UserModel);
        assertEquals("/login/passLogin.json", r.finished);

        r = call(cb -> ProtocolBill.getInstance().login(cb, null, "13800000001", "bad999"));
        assertNull(r.ok);
        assertNotNull(r.fail.getMsg());
        assertEquals("/login/passLogin.json", r.fail.getRequest_code());
    }

    @Test
    public void staleTokenFailsWith403() {
        Reply r = call(cb -> ProtocolBill.getInstance().getUserInfo(cb, null, "no-such-token"));
        assertEquals(403, r.fail.getCode());
    }

    @Test
    public void singleReplyIsTheModel() throws Exception {
        UserModel u = storeUser("13800000002", 1);
        Reply r = call(cb -> ProtocolBill.getInstance().getOrgDetail(cb, null, u.getToken(),
                u.getCompanyId() + "", ""));
        assertTrue(r.ok.getResult() instanceof OrgListModel);
    }

    @Test
    public void uploadedFileIsServedBack() throws Exception {
        UserModel u = storeUser("13800000002", 1);
        File f = File.createTempFile("head", ".jpg");
        byte[] bytes = {1, 2, 3, 0, (byte) 0xff, 42};
        Files.write(f.toPath(), bytes);
        Reply r = call(cb -> ProtocolBill.getInstance().updateHead(cb, null, u.getToken(), f.getAbsolutePath()));
        String url = (String) r.ok.getResult();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
