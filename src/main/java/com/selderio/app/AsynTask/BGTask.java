/*
 * Sends a parameter string, wrapped in square brackets, as a form POST to one web API endpoint
 * through Volley and reports results to a single delegate through doBGTaskResponse with a request
 * code: 1 for a parsed response, 198 when parsing fails before the delegate runs, 197 on a Volley
 * error and Constant.NOINTERNET when offline. When offline it stores that call's arguments and
 * opens its NoInternetDialog. The dialog calls back doInternetProcess, which resends the stored
 * call or checks again after about a second. A "Session Failed!" reply clears the session and
 * opens login, and the delegate still receives the reply.
 */
package com.selderio.app.AsynTask;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selderio.app.Activity.LoginActivity;
import com.selderio.app.Components.LoadingDialog;
import com.selderio.app.Components.NoInternetDialog;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BGTask implements NoInternetDialog.AsyncResponse {
    /**
     * Must be assigned before processUrl is called, because every result path calls it without
     * checking for null.
     */
    public AsyncResponse delegate = null;

    /**
     * Each BGTask has its own dialog, so Retry resends the request of the task that was offline.
     */
    public NoInternetDialog net;
    Context context;
    LoadingDialog bgdialog = null;
    /**
     * isLoading is kept so that a retry from doInternetProcess uses the same loading choice as the
     * call that failed offline.
     */
    boolean isInternet = false, isLoading;
    private Function _fun = new Function();
    private Gson gson = new Gson();
    public boolean isDelegateprocessed = false;
    /**
     * processUrl sets this to false at the start of each call. If the delegate sets it to true
     * while handling a result, the loading dialog is not dismissed afterwards.
     */
    public boolean isMasterDetailsDownloading = false;
    /**
     * These are written only in the offline branch, so a retry resends the most recent call that
     * found no connection; lastfunmode stays -1 until the first such call.
     */
    private String lastparameterval = "", lastmethodname = "";
    private int lastfunmode = -1;
    public boolean ifshowerrors = true;

    public interface AsyncResponse {
        void doBGTaskResponse(String output,int funmode, String methodName, int requestCode);
    }

    /**
     * Registers this task as the dialog's delegate so the dialog's retry result comes back to
     * doInternetProcess.
     */
    public BGTask(Context context) {
        this.context = context;
        bgdialog = new LoadingDialog(context);
        net = new NoInternetDialog(context);
        net.delegate = this;
    }

    /**
     * Only statuses 1 and 2 do anything, and requestCode is not read. Status 1 resends the stored
     * call. Status 2 waits 1000 ms (the 800 ms ticks do nothing) and then runs the connection
     * check again.
     */
    @Override
    public void doInternetProcess(int requestCode, int internetStatus) {
        if (internetStatus == 1) {
            processUrl(lastparameterval, lastfunmode, lastmethodname, isLoading);
        } else if (internetStatus == 2) {
            new CountDownTimer(1000, 800) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    try {
                        net.checkInternet(1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * For example, parameterval {"a":1} is sent as the form field jsonString with value [{"a":1}].
     * funmode and methodname return unchanged to the delegate so it can tell calls apart, and
     * methodname also selects the key read from the reply.
     */
    public void processUrl(final String parameterval, final int funmode, String methodname, boolean isLoading) {
        try {
            this.isLoading = isLoading;
            isMasterDetailsDownloading = false;

            if (isLoading) {
                bgdialog.show();
            }


            isInternet = net.checkInternetAvailablity();
            final StringBuilder parametervalues = new StringBuilder();
            parametervalues.append("[" + parameterval + "]");

            _fun.writeLog(parametervalues.toString());
            if (isInternet) {
                StringRequest strReq = new StringRequest(Request.Method.POST, Constant.webApi, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Takes the inner jsonString field. If the outer text is not a JSON
                            // object, response keeps the raw text.
                            response = APIResponse(String.valueOf(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Unwrap arrays that the server sends as quoted strings
                        response = response.replace("\"[", "[").replace("]\"", "]");
                        _fun.writeLog(response.toString());
                        try{
                            // Cleared here and set just before the delegate runs, so an exception
                            // thrown by the delegate does not also report 198.
                            isDelegateprocessed = false;
                            JSONObject jobj;
                            if (String.valueOf(response) != null) {
                                // Expected shape:
                                // [{"<methodname>":{"Table":[{"Success":...,"Message":...}]}}]. A
                                // missing key or a non-array reply throws here, which leads to
                                // code 198.
                                jobj = new JSONArray(String.valueOf(response)).getJSONObject(0);
                                JSONArray jsonArray = jobj.getJSONObject(methodname).getJSONArray("Table");
                                JSONObject json = jsonArray.getJSONObject(0);
                                boolean Success = json.getBoolean("Success");
                                if(!Success && json.getString("Message").equals("Session Failed!"))
                                {
                                    // Session expired: keep the theme, clear the rest and go back to login
                                    String appTheme = Sessions.getSession("appTheme", context);
                                    Sessions.saveSessionBool("LoginFlag", false, context);
                                    Sessions.clearSession(context);
                                    Sessions.saveSession("appTheme", appTheme, context);
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancelAll();
                                    Toast.makeText(context,"Login again to continue",Toast.LENGTH_SHORT).show();
                                }
                            }
                            isDelegateprocessed = true;
                            // Code 1 carries the unwrapped text, and it is still delivered after
                            // the session-expired branch has opened login.
                            delegate.doBGTaskResponse(String.valueOf(response), funmode, methodname,1);
                        }
                        catch (Exception e){
                            // An exception thrown by the delegate itself lands here with the flag
                            // already true, so it is not reported a second time as 198.
                            if(!isDelegateprocessed)
                                delegate.doBGTaskResponse(null, funmode, methodname, 198);
                        }

                        // Runs after the delegate, so the delegate can set
                        // isMasterDetailsDownloading and keep the dialog open for follow-up
                        // requests.
                        if (!isMasterDetailsDownloading&&isLoading) {
                            bgdialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String statusCode = null;
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            statusCode = String.valueOf(networkResponse.statusCode);
                        }

                        // Every Volley failure, including timeouts and HTTP error statuses, gives
                        // the same code 197 with null output.
                        delegate.doBGTaskResponse(null, funmode, methodname, 197);
                        if (!isMasterDetailsDownloading&&isLoading) {
                            bgdialog.dismiss();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("jsonString", parametervalues.toString());
                        return param;
                    }
                };


                // 60-second timeout with zero retries, so the POST is sent only once; the 1.0
                // backoff multiplier has no effect without retries.
                strReq.setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        0,
                        1.0f));

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq, "string_req");


            } else {
                // Stored for doInternetProcess to resend when the dialog reports that the
                // connection is back.
                lastparameterval = parameterval;
                lastfunmode = funmode;
                lastmethodname = methodname;

                // The delegate is told right away, before the no-internet dialog appears.
                delegate.doBGTaskResponse(null, funmode, methodname, Constant.NOINTERNET);

                // A second offline call while the dialog is showing only replaces the stored call,
                // so just one dialog is open at a time.
                if (!net.isShowing()) {
                    try {
                        net.checkInternet(1);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (!isMasterDetailsDownloading&&isLoading) {
                    bgdialog.dismiss();
                }
            }

        } catch (Exception e) {
            // Setup failures are only printed, and the delegate gets no callback for them.
            e.printStackTrace();
        }
    }
    /**
     * A missing jsonString field returns an empty string, which the JSONArray parse in onResponse
     * rejects, so the delegate then gets code 198.
     */
    private String APIResponse(String result) throws JSONException {
        JSONObject jobj = new JSONObject( result );
        if( !jobj.has( "jsonString" ) )
            return "";
        else
            return jobj.getString( "jsonString" );
    }
}
