/*
 * One task carries one RequestConfig through three steps. onPreExecute may show a progress dialog
 * on the main thread. doInBackground calls post, then parse, off the main thread. onPostExecute
 * closes the dialog and reports to the callback. post chooses the body format, copy streams bytes,
 * and parse turns the reply text into a BaseModel typed by the config's element or cls. The dialog
 * field is the state shared between the first and the last step.
 */
package com.threeti.teamlibrary.net;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.threeti.teamlibrary.activity.BaseProtocolActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts one request (url-encoded form, or multipart when a file to upload exists), reads the reply
 * {code, msg, result} into a BaseModel and reports it to the callback on the main thread. Code 200
 * is success; any other code, a network error or an unreadable reply is a failure.
 */
public class BaseAsyncTask extends AsyncTask<RequestConfig, Void, BaseModel> {

    /**
     * CODE_NET_ERROR and CODE_DATA_ERROR are set locally when no usable reply was read. Only
     * CODE_SUCCESS is compared with the server's code.
     */
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_NET_ERROR = -1;
    private static final int CODE_DATA_ERROR = -2;

    private final ProcotolCallBack callBack;
    private BaseProtocolActivity activity;
    private String loadingText;
    /**
     * Stays null when no activity was given or it was finishing, and onPostExecute checks for that
     * before dismissing.
     */
    private ProgressDialog dialog;

    public BaseAsyncTask(ProcotolCallBack callBack) {
        this.callBack = callBack;
    }

    public BaseAsyncTask(ProcotolCallBack callBack, BaseProtocolActivity activity, String loadingText) {
        this.callBack = callBack;
        this.activity = activity;
        this.loadingText = loadingText;
    }

    @Override
    protected void onPreExecute() {
        if (activity != null && !activity.isFinishing()) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(loadingText);
            // Outside touches cannot close it, but the back key still can, because cancelable
            // keeps its default. The request goes on either way.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected BaseModel doInBackground(RequestConfig... params) {
        // Only params[0] is read, so execute must be given at least one config.
        RequestConfig config = params[0];
        BaseModel model;
        try {
            // IOException covers a bad or null URL, timeouts and HTTP error statuses; for example,
            // an HTTP 500 reply becomes code -1. RuntimeException covers a reply that is not a
            // JSON object, a missing or non-numeric "code", and a Gson type mismatch, all of which
            // become code -2.
            model = parse(post(config), config);
        } catch (IOException e) {
            e.printStackTrace();
            model = new BaseModel();
            model.setCode(CODE_NET_ERROR);
            model.setMsg("网络异常，请检查网络连接");
        } catch (RuntimeException e) {
            e.printStackTrace();
            model = new BaseModel();
            model.setCode(CODE_DATA_ERROR);
            model.setMsg("数据解析错误");
        }
        // Set after the try/catch so that every model, including the error models, carries the
        // request code and id the caller uses to tell replies apart.
        model.setRequest_code(config.getRequestCode());
        model.setResuest_Id(config.getRequestId());
        return model;
    }

    @Override
    protected void onPostExecute(BaseModel model) {
        // isShowing is checked because the back key may already have closed the dialog.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Success means exactly 200; for example, {"code":0} goes to onTaskFail. onTaskFinished
        // always follows, whichever branch ran.
        if (model.getCode() == CODE_SUCCESS)
            callBack.onTaskSuccess(model);
        else
            callBack.onTaskFail(model);
        callBack.onTaskFinished(model.getRequest_code());
    }

    private static String post(RequestConfig config) throws IOException {
        // LinkedHashMap keeps the caller's field order. A field with a null value is dropped, key
        // and all.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (config.getData() != null) {
            for (Map.Entry<String, String> e : config.getData().entrySet())
                if (e.getValue() != null)
                    fields.put(e.getKey(), e.getValue());
        }
        Map<String, File> files = new LinkedHashMap<String, File>();
        if (config.getFiles() != null) {
            for (Map.Entry<String, String> e : config.getFiles().entrySet()) {
                // Empty paths, and paths that are not existing regular files, are skipped
                // silently. If every file is skipped, the request goes out as a plain url-encoded
                // form.
                if (e.getValue() == null || e.getValue().length() == 0)
                    continue;
                File f = new File(e.getValue());
                if (f.isFile())
                    files.put(e.getKey(), f);
            }
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(config.getWebAddress()).openConnection();
        // Going past 15 s to connect or 30 s between reads throws SocketTimeoutException, an
        // IOException, so it is reported as a network error.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try {
            if (files.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    if (sb.length() > 0)
                        sb.append('&');
                    // Key and value are UTF-8 percent-encoded with spaces as '+'. For example, "张
                    // 三" becomes %E5%BC%A0+%E4%B8%89.
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(sb.toString().getBytes("UTF-8"));
                out.close();
            } else {
                // Each part opens with "--" + boundary, and the body ends with "--" + boundary +
                // "--", for example ----OaFormBoundary<millis>--.
                String boundary = "----OaFormBoundary" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = conn.getOutputStream();
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
                for (Map.Entry<String, File> e : files.entrySet()) {
                    File f = e.getValue();
                    // The type is guessed from the file name's extension. A name with no known
                    // extension gets application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: "
                            + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(f);
                    copy(in, out);
                    in.close();
                    // The CRLF closes the file part before the next boundary line.
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                out.close();
            }
            // Read only after the body stream is closed. For a status of 400 or above,
            // getInputStream throws IOException.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            in.close();
            // The whole body is buffered and decoded as UTF-8, whatever charset the response
            // declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on both success and failure, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream. It closes neither stream, so callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
    }

    private static BaseModel parse(String text, RequestConfig config) {
        JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
        BaseModel model = new BaseModel();
        model.setCode(obj.get("code").getAsInt());
        JsonElement msg = obj.get("msg");
        // A missing or JSON-null msg leaves msg null.
        if (msg != null && !msg.isJsonNull())
            model.setMsg(msg.getAsString());
        JsonElement result = obj.get("result");
        // A non-200 reply, or a missing or null result, leaves result null, and no type conversion
        // is tried.
        if (model.getCode() != CODE_SUCCESS || result == null || result.isJsonNull())
            return model;
        // element takes precedence over cls. For example, with element UserModel, a result of
        // [{..},{..}] becomes an ArrayList of two UserModel objects.
        if (config.getElement() != null) {
            model.setResult(new Gson().fromJson(result,
                    TypeToken.getParameterized(ArrayList.class, config.getElement()).getType()));
        } else if (config.getCls() != null && config.getCls() != String.class) {
            model.setResult(new Gson().fromJson(result, config.getCls()));
        } else {
            // String.class or no type: the text of a string or number, or the JSON of an object.
            model.setResult(result.isJsonPrimitive() ? result.getAsString() : result.toString());
        }
        return model;
    }
}
